/*
 * Tests the JAAS login modules and the LoginUtils helpers. Some tests run full logins through a
 * LoginContext built on an in-code configuration. Others call RemapLogin and WrapperSpyLogin
 * directly with hand-built subjects. The rest cover the helpers that read shared state, find the
 * caller and login groups, build principals and list them. Each test builds its own subject and
 * shared map, so no state carries over between tests.
 */
package inc.chaos.ejb.security.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import inc.chaos.enterprise.security.jaas.CallHandler;

import java.security.Principal;
import java.security.acl.Group;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.jboss.security.SimpleGroup;
import org.jboss.security.SimplePrincipal;
import org.jboss.security.auth.spi.UsersRolesLoginModule;
import org.junit.Test;

public class LoginModulesTest {

	private static final String REMAP = RemapLogin.class.getName();

	/**
	 * Reads the option arguments as key, value pairs: entry(X, "debug", "true") gives
	 * {debug=true}, and an odd count throws ArrayIndexOutOfBoundsException. Every entry is
	 * REQUIRED, so one failing module fails the whole login.
	 */
	private static AppConfigurationEntry entry(Class<?> module, String... options) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < options.length; i += 2) {
			map.put(options[i], options[i + 1]);
		}
		return new AppConfigurationEntry(module.getName(), LoginModuleControlFlag.REQUIRED, map);
	}

	private static LoginContext context(Subject subject, String pass, final AppConfigurationEntry... entries) throws LoginException {
		// The anonymous Configuration returns the same entries for any name, so "test" needs no
		// jaas.conf entry. The handler answers with user anna and the given password.
		return new LoginContext("test", subject, new CallHandler("anna", pass), new Configuration() {
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				return entries;
			}
		});
	}

	/**
	 * Mimics a subject after login: the identity principal anna plus a caller group that holds the
	 * given caller name.
	 */
	private static Subject subjectWithCaller(String caller) {
		Subject subject = new Subject();
		subject.getPrincipals().add(new SimplePrincipal("anna"));
		SimpleGroup group = new SimpleGroup(LoginUtils.GROUP_CALLER_PRINC);
		group.addMember(new SimplePrincipal(caller));
		subject.getPrincipals().add(group);
		return subject;
	}

	private static boolean holds(Group group, Principal member) {
		// Uses contains, so a fresh principal with an equal value matches, not only the same
		// instance.
		return Collections.list(group.members()).contains(member);
	}

	@Test
	public void spyWrappedRemapMakesTheCallerTheIdentity() throws LoginException {
		Subject subject = new Subject();
		// The modules run in the configured order: UsersRolesLoginModule checks the password, then
		// the spy runs RemapLogin, named by moduleFqn. The caller Anna Admin is then expected as
		// both the first principal and the identity.
		LoginContext context = context(subject, "secret", entry(UsersRolesLoginModule.class),
				entry(WrapperSpyLogin.class, "moduleFqn", REMAP, "debug", "true"));

		context.login();

		assertEquals("Anna Admin", subject.getPrincipals().iterator().next().getName());
		assertEquals("Anna Admin", LoginUtils.getIdentity(subject).getName());
		context.logout();
	}

	@Test
	public void remapCommitSharesTheCallerOrFailsWithoutCallerGroup() throws LoginException {
		Map<String, Object> shared = new HashMap<String, Object>();
		RemapLogin remap = new RemapLogin();
		Subject subject = subjectWithCaller("Anna Admin");
		// The callback handler is null because commit here works only from the subject and the
		// shared map.
		remap.initialize(subject, null, shared, Collections.<String, Object>emptyMap());
		assertTrue(remap.commit());
		// Commit publishes the caller name under the standard shared-state login name key.
		assertEquals("Anna Admin", shared.get("javax.security.auth.login.name"));
		assertEquals("Anna Admin", LoginUtils.getIdentity(subject).getName());

		remap = new RemapLogin();
		remap.initialize(new Subject(), null, shared, Collections.<String, Object>emptyMap());
		// A subject without a caller group makes commit return false instead of throwing.
		assertFalse(remap.commit());
	}

	@Test
	public void spyForcesFailedLoginAndCommit() throws LoginException {
		try {
			// The failLogin option makes the spy fail the login, and the context reports this as a
			// LoginException.
			context(new Subject(), "secret", entry(WrapperSpyLogin.class, "moduleFqn", REMAP, "failLogin", "true")).login();
			fail("login must fail");
		} catch (LoginException expected) {
		}

		WrapperSpyLogin spy = new WrapperSpyLogin();
		Map<String, String> options = new HashMap<String, String>();
		options.put("moduleFqn", REMAP);
		// The flag is given in upper case and is still expected to be honoured, as "True" is for
		// debug further down. Login succeeds, and only commit fails.
		options.put("failCommit", "TRUE");
		spy.initialize(subjectWithCaller("Anna Admin"), null, new HashMap<String, Object>(), options);
		assertTrue(spy.login());
		assertFalse(spy.commit());
	}

	@Test
	public void wrongPasswordFailsTheLogin() throws LoginException {
		try {
			context(new Subject(), "wrong", entry(UsersRolesLoginModule.class)).login();
			fail("login must fail");
		} catch (LoginException expected) {
		}
	}

	@Test
	public void utilKeepsSharedStateAndBuildsPrincipals() throws LoginException {
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("debug", "True");
		Subject subject = subjectWithCaller("Anna Admin");
		LoginUtil util = LoginUtils.createLoginUtil(new RemapLogin(), subject, null, new HashMap<String, Object>(), options);
		assertTrue(util.isDebug());
		assertEquals("RemapLogin", util.getDisplayName());
		options.put("displayName", "remap");
		// Null shared state is accepted, and a displayName option replaces the class's simple
		// name.
		assertEquals("remap", LoginUtils.createLoginUtil(new RemapLogin(), subject, null, null, options).getDisplayName());

		util.setSharedLogin("anna");
		util.setSharedPass("secret");
		assertEquals("anna", util.getSharedLogin());
		assertEquals("secret", util.getSharedPass());

		Principal bob = util.createPrincipal(SimplePrincipal.class, "bob");
		assertEquals("bob", bob.getName());
		assertTrue(holds(util.findGroup(LoginUtils.GROUP_CALLER_PRINC), new SimplePrincipal("Anna Admin")));
		assertNull(util.findGroup("None"));

		Group group = LoginUtils.createGroup(SimpleGroup.class, "Friends", bob);
		assertTrue(holds(group, bob));
		subject.getPrincipals().add(group);
		String listing = LoginUtils.writerPrincipals(new ArrayList<Principal>(subject.getPrincipals()), null);
		// The listing puts each group on one line with its members and class, then each member on
		// its own line, tab-indented when the prefix is null.
		assertTrue(listing, listing.contains("Friends(members:bob) (org.jboss.security.SimpleGroup)\n\tbob (org.jboss.security.SimplePrincipal)\n"));
	}

	@Test
	public void rebuildPrincipalsKeepsRolesAndAddsGroups() throws LoginException {
		Subject subject = subjectWithCaller("Anna Admin");
		SimpleGroup roles = new SimpleGroup("roles");
		subject.getPrincipals().add(roles);
		Principal anna = new SimplePrincipal("anna");

		// Arguments are the identity, the subject, the login principal, the group class, an empty
		// role-id array, null group ids and one locale.
		Set<Principal> principals = LoginUtils.rebuildPrincipals(anna, subject, new SimplePrincipal("login"),
				SimpleGroup.class, new Principal[0], null, new Principal[] {new SimplePrincipal("de")});

		// Six principals are expected, among them the subject's existing roles group, which is
		// kept.
		assertEquals(6, principals.size());
		assertTrue(principals.contains(roles));
		LoginUtil util = LoginUtils.createLoginUtil(new RemapLogin(), subject, null, null, Collections.<String, Object>emptyMap());
		assertSame(anna, LoginUtils.getIdentity(subject));
		assertTrue(holds(util.findGroup(LoginUtils.GROUP_CALLER_PRINC), anna));
		assertTrue(holds(util.findGroup(LoginUtils.GROUP_LOGIN_PRINC), new SimplePrincipal("login")));
		// An empty role-id array still yields an empty role-id group, while null group ids yield
		// no group at all.
		assertFalse(util.findGroup(LoginUtils.GROUP_ROLE_IDS).members().hasMoreElements());
		assertNull(util.findGroup(LoginUtils.GROUP_GROUP_IDS));
		assertNotNull(util.findGroup(LoginUtils.GROUP_LOCALES));

		// A bare subject with only an identity and a group class is expected to give three
		// principals.
		assertEquals(3, LoginUtils.rebuildPrincipals(anna, new Subject(), SimpleGroup.class).size());
	}

	@Test
	public void classWithoutStringConstructorGivesLoginException() {
		LoginUtil util = LoginUtils.createLoginUtil(new RemapLogin(), new Subject(), null, null, Collections.<String, Object>emptyMap());
		try {
			// Object has no String constructor, so creating a principal or a group from it must
			// fail as a LoginException.
			util.createPrincipal(Object.class, "anna");
			fail("principal must fail");
		} catch (LoginException expected) {
		}
		try {
			LoginUtils.createGroup(Object.class, "Roles");
			fail("group must fail");
		} catch (LoginException expected) {
		}
	}

	@Test
	public void loggedStateMasksThePassword() {
		Map<String, Object> shared = new HashMap<String, Object>();
		LoginUtils util = (LoginUtils) LoginUtils.createLoginUtil(new RemapLogin(), new Subject(), null, shared, Collections.<String, Object>emptyMap());
		util.setSharedLogin("anna");
		util.setSharedPass("secret");

		// Builds the log text for login, commit and logout. The password may appear there only as
		// ****, while the shared value itself stays intact.
		String logged = util.writeLogin(true).toString() + util.writeCommit(true) + util.writeLogut(true);

		assertTrue(logged, logged.contains("anna") && logged.contains("****"));
		assertFalse(logged, logged.contains("secret"));
		assertEquals("secret", util.getSharedPass());
	}
}
