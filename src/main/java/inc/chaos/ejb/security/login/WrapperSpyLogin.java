/*
 * Loads the LoginModule class named by the moduleFqn option, initializes it with the same
 * arguments and forwards every lifecycle call to it, logging each result through LoginUtils. The
 * failLogin and failCommit options, when "true" ignoring case, make login or commit report false
 * whatever the wrapped module returned. Exceptions thrown by the wrapped module's phases propagate
 * unchanged.
 */
package inc.chaos.ejb.security.login;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WrapperSpyLogin implements LoginModule {

	private static final Logger log = LoggerFactory.getLogger(WrapperSpyLogin.class);

	private LoginUtil util;
	private LoginModule wrapped;
	private boolean failLogin = false;
	private boolean failCommit = false;

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options) {

		util = LoginUtils.createLoginUtil(this, subject, callbackHandler, sharedState, options);

		String moduleFqn = (String) options.get("moduleFqn");
		try {
			if (moduleFqn != null) {
				// With no "moduleFqn" option, wrapped stays null and initialize fails below with the
				// configuration error.
				wrapped = (LoginModule) Class.forName(moduleFqn).newInstance();
			}
			wrapped.initialize(subject, callbackHandler, sharedState, options);
		} catch (Exception e) {
			log.error("Error wrapping " + moduleFqn + ". " + e.getMessage());
			// Class loading, instantiation and init failures all surface as
			// IllegalArgumentException with the original exception as cause.
			throw new IllegalArgumentException("Error wrapping moduleFqn " + moduleFqn, e);
		}

		Object ref = options.get("failLogin");
		// Parsed the same way as the debug option: only a value whose string form is "true"
		// ignoring case sets the flag.
		failLogin = ref != null && "true".equalsIgnoreCase(String.valueOf(ref));
		ref = options.get("failCommit");
		failCommit = ref != null && "true".equalsIgnoreCase(String.valueOf(ref));

		util.logInit(this, subject, callbackHandler, sharedState, options);

	}

	public boolean login() throws LoginException {
		// The wrapped login always runs first, so its effects on the subject and shared state
		// remain even when failLogin forces false.
		boolean ok = wrapped.login();
		if (failLogin) {
			ok = false;
		}
		return util.logLogin(ok);
	}

	public boolean commit() throws LoginException {
		// As in login, the wrapped commit still runs and may change the subject before failCommit
		// overrides its result.
		boolean ok = wrapped.commit();
		if (failCommit) {
			ok = false;
		}
		return util.logCommit(ok);
	}

	public boolean abort() throws LoginException {
		// Abort and logout pass the wrapped module's result through unchanged; the fail flags do
		// not apply to them.
		return util.logAbort(wrapped.abort());
	}

	public boolean logout() throws LoginException {
		return util.doLogout(wrapped.logout());
	}
}
