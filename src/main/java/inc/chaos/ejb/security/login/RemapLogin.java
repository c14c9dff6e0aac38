/*
 * After other modules have put a CallerPrincipal group into the subject, commit takes that group's
 * first member, stores its name as the shared login name and puts it in place of the first
 * principal of the subject's set, keeping the rest. Login, abort and logout only log and return
 * true. Any error in commit is logged and makes commit return false.
 */
package inc.chaos.ejb.security.login;

import java.security.Principal;
import java.security.acl.Group;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Remaps the subject's identity to the caller principal.
 */
public class RemapLogin implements LoginModule {

	private static final Logger log = LoggerFactory.getLogger(RemapLogin.class);

	public final static String CALLER_PRINCIPAL_GROUP = "CallerPrincipal";

	private LoginUtil util;
	private Class princClass;

	private Principal oldPrinc;

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options) {
		util = LoginUtils.createLoginUtil(this, subject, callbackHandler, sharedState, options);
		util.logInit(this, subject, callbackHandler, sharedState, options);

	}

	public boolean login() throws LoginException {
		// Always succeeds; this module authenticates nothing and acts only in commit.
		return util.logLogin(true);
	}

	public boolean commit() throws LoginException {
		boolean ok = false;
		try {
			Group callerGroup = util.findGroup(CALLER_PRINCIPAL_GROUP);

			log.debug("Commiting " + callerGroup);

			// A missing group gives a NullPointerException and an empty group gives a
			// NoSuchElementException; both are caught below, so commit then returns false.
			Principal caller = callerGroup.members().nextElement();
			if (caller == null) {
				log.debug("Commit canceled no CallerPrincipal found");
				ok = false;
			} else {
				// replace subject
				util.setSharedLogin(caller.getName());
				Map shared = util.getSharedState();
				shared.put("javax.security.auth.login.password", shared.get("javax.security.auth.login.password"));

				Set<Principal> princs = util.getSubject().getPrincipals();
				Principal ps[] = princs.toArray(new Principal[princs.size()]);

				// Index 0 follows the set's iteration order. For example, with principals [bob,
				// Roles, CallerPrincipal] and caller carol, the set becomes carol, Roles,
				// CallerPrincipal.
				oldPrinc = ps[0];
				princs.clear();
				princs.add(caller);
				for (int i = 1; i < ps.length; i++) {
					princs.add(ps[i]);
				}
				ok = true;
			}
		} catch (Throwable e) {
			if (log.isErrorEnabled()) {
				log.error(e.getClass().getSimpleName() + " : " + e, e);
			}
		}

		return util.logCommit(ok);
	}

	public boolean abort() throws LoginException {
		return util.logAbort(true);
	}

	public boolean logout() throws LoginException {
		return util.doLogout(true);
	}
}
