/*
 * Implements LoginUtil around one Subject and one shared state map, built from a module's options
 * by createLoginUtil. Static helpers build principal groups by reflection through a (String)
 * constructor and rebuild a subject's principal set. The rebuilt set holds the identity, Roles,
 * CallerPrincipal and optional LoginPrincipal, RoleIds, GroupIds and Locales groups. Other static
 * helpers close JDBC resources, look up a DataSource by JNDI name and render principals as
 * tab-indented text. The instance log methods write only when the debug option is set, and they
 * mask the shared password.
 */
package inc.chaos.ejb.security.login;

import java.lang.reflect.Constructor;
import java.security.Principal;
import java.security.acl.Group;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginUtils implements LoginUtil {

	private static final Logger log = LoggerFactory.getLogger(LoginUtils.class);

	public static final String GROUP_ROLES = "Roles";
	public static final String GROUP_LOGIN_PRINC = "LoginPrincipal";
	public static final String GROUP_CALLER_PRINC = "CallerPrincipal";
	public static final String GROUP_ROLE_IDS = "RoleIds";
	public static final String GROUP_GROUP_IDS = "GroupIds";
	public static final String GROUP_LOCALES = "Locales";

	private final String displayName;
	private final boolean debug;
	private final Subject subject;
	/**
	 * The same map the module received in initialize, so values written by the setters are seen by
	 * later modules that share it; maskedShared tolerates null, but the get and set accessors use
	 * it directly.
	 */
	private final Map shared;

	public LoginUtils(LoginModule login, String displayName, boolean debug, Subject subject, Map shared) {
		this.displayName = displayName;
		this.debug = debug;
		this.subject = subject;
		this.shared = shared;
	}

	public static LoginUtil createLoginUtil(LoginModule login, Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options) {
		Object ref = options.get("debug");
		// Debug is on only when the option's string form equals "true" ignoring case: Boolean.TRUE
		// or "TRUE" turn it on, while "yes" or an absent option leave it off.
		boolean debug = ref != null && "true".equalsIgnoreCase(String.valueOf(ref));

		// A non-String displayName option throws ClassCastException here; when the option is
		// absent the module's simple class name is used, for example RemapLogin.
		String displayName = (String) options.get("displayName");
		if (displayName == null) {
			displayName = login.getClass().getSimpleName();
		}

		return new LoginUtils(login, displayName, debug, subject, sharedState);
	}

	/**
	 * Skips groups and returns the first principal.
	 */
	public static Principal getIdentity(Subject subject) {
		// Which principal is first depends on the iteration order of the subject's principal set;
		// returns null when the set is empty or holds only groups.
		for (Principal p : subject.getPrincipals()) {
			if (!(p instanceof Group)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Return the Roles principal group; Creating one if nor present.
	 * @return the Roles principal group
	 */
	public static Group getExistingRolesFromSubject(Subject subject, Class groupPrincClass) throws LoginException {
		// Check existing GROUP_ROLES
		for (Principal p : subject.getPrincipals()) {
			if (Group.class.isAssignableFrom(p.getClass())) {
				Group sg = (Group) p;
				// The name is matched ignoring case, so a group named "roles" is reused with its
				// members intact; the group created below when none matches is not added to the
				// subject.
				if (GROUP_ROLES.equalsIgnoreCase(sg.getName())) {
					return sg;
				}
			}
		}
		return createGroup(groupPrincClass, GROUP_ROLES);
	}

	/**
	 * With no principals passed the varargs array is empty and the group has no members; an
	 * explicit null array is also accepted.
	 */
	public static Group createGroup(Class groupPrincClass, String name, Principal... princs) throws LoginException {
		return createGroupInternal(groupPrincClass, name, princs);
	}

	private static Group createGroupInternal(Class groupPrincClass, String name, Principal[] princs) throws LoginException {
		// uses the (String) constructor

		Constructor creator;
		try {
			// Any reflective failure here, including a class without a (String) constructor,
			// becomes a LoginException that carries only a message and no cause.
			creator = groupPrincClass.getDeclaredConstructor(String.class);
		} catch (Exception e) {
			throw new LoginException("Constructor (String) not found in " + groupPrincClass);
		}
		if (creator == null) {
			throw new LoginException("Constructor (String) not found for " + groupPrincClass);
		}
		try {
			// A class whose instances are not Groups fails this cast; that error, like any
			// constructor failure, is caught below and turned into a LoginException. Members are
			// added in array order.
			Group group = (Group) creator.newInstance(name);
			if (princs != null) {
				for (Principal member : princs) {
					group.addMember(member);
				}
			}
			return group;
		} catch (Throwable e) {
			throw new LoginException("Error creating group of class " + groupPrincClass.getName() + ". " + e.getMessage());

		}
	}

	public static Set<Principal> rebuildPrincipals(Principal identity, Subject subject, Class groupPrincClass) throws LoginException {
		Set<Principal> principals = subject.getPrincipals();
		// Grab the existing Roles group or create it
		Group rolesGroup = getExistingRolesFromSubject(subject, groupPrincClass);
		// The subject's live principal set is changed in place, so the Roles group must be fetched
		// before clearing or it would be lost. Afterwards the set holds only the identity, that
		// Roles group and a CallerPrincipal group wrapping the identity; all other principals are
		// dropped.
		principals.clear();
		principals.add(identity);
		principals.add(rolesGroup);

		// Add CallerPrincipal Group.
		Group callerPrincipalGroup = createGroup(groupPrincClass, GROUP_CALLER_PRINC, identity);
		principals.add(callerPrincipalGroup);
		return principals;
	}

	public static Set<Principal> rebuildPrincipals(Principal identity, Subject subject, Principal princLogin, Class groupPrincClass) throws LoginException {
		Set<Principal> principals = rebuildPrincipals(identity, subject, groupPrincClass);

		// Add LoginPrincipal Group.
		Group loginPrincipalGroup = createGroup(groupPrincClass, GROUP_LOGIN_PRINC, princLogin);
		principals.add(loginPrincipalGroup);
		return principals;
	}

	public static Set<Principal> rebuildPrincipals(Principal identity, Subject subject, Principal princLogin, Class groupPrincClass, Principal[] roleIds, Principal[] groupIds, Principal[] locales) throws LoginException {
		Set<Principal> principals = rebuildPrincipals(identity, subject, princLogin, groupPrincClass);
		// Each array is optional: null skips its group and an empty array gives an empty group.
		// For example roleIds {a, b}, groupIds null and locales {} add a two-member RoleIds group
		// and an empty Locales group, six principals in all.
		if (roleIds != null) {
			Group roleIdsGroup = createGroup(groupPrincClass, GROUP_ROLE_IDS, roleIds);
			principals.add(roleIdsGroup);
		}
		if (groupIds != null) {
			Group groupIdsGroup = createGroup(groupPrincClass, GROUP_GROUP_IDS, groupIds);
			principals.add(groupIdsGroup);
		}
		if (locales != null) {
			Group localesGroup = createGroup(groupPrincClass, GROUP_LOCALES, locales);
			principals.add(localesGroup);
		}
		return principals;
	}

	/**
	 * The result set is closed before its statement, each in its own try block, so a failure
	 * closing one does not stop the other; SQLExceptions are dropped and null arguments are
	 * skipped.
	 */
	public static void freeRes(PreparedStatement stmt, ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
		}
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
		}
	}

	public static void closeConnection(DataSource dataSource, Connection con, PreparedStatement stmt, ResultSet rs) {
		// Closes in the order result set, statement, connection; close failures are ignored.
		freeRes(stmt, rs);
		try {
			if (con != null) {
				con.close();
			}
		} catch (SQLException e) {
		}
	}

	public static DataSource lookupDataSource(String dsJndiName) throws NamingException {
		// A new InitialContext is made per call; NamingException propagates, and an object bound
		// under that name that is not a DataSource fails the cast.
		return (DataSource) new InitialContext().lookup(dsJndiName);
	}

	public Map getSharedState() {
		return shared;
	}

	public String getSharedLogin() {
		// Uses the standard JAAS shared state keys; a value stored there that is not a String,
		// such as a char[] password, fails the cast.
		return (String) shared.get("javax.security.auth.login.name");
	}

	public String getSharedPass() {
		return (String) shared.get("javax.security.auth.login.password");
	}

	public void setSharedLogin(String login) {
		shared.put("javax.security.auth.login.name", login);
	}

	public void setSharedPass(String pass) {
		shared.put("javax.security.auth.login.password", pass);
	}

	public Subject getSubject() {
		return subject;
	}

	public Group findGroup(String name) {
		for (Principal p : subject.getPrincipals()) {
			// Names are compared exactly, unlike the case-insensitive Roles lookup; returns null
			// when nothing matches, and a non-group principal with that name fails the cast.
			if (p.getName().equals(name)) {
				return (Group) p;
			}
		}
		return null;
	}

	public Principal createPrincipal(Class princType, String name) throws LoginException {
		if (debug) {
			log.debug("[" + displayName + "] Creating " + name + " of class " + princType.getName());
		}

		// create a Principal
		// uses the (String) constructor

		Constructor creator;
		try {
			creator = princType.getDeclaredConstructor(String.class);
		} catch (Exception e) {
			throw new LoginException("Constructor (String) not found in " + princType);
		}
		if (creator == null) {
			throw new LoginException("Constructor (String) not found for " + princType);
		}
		try {
			// The same (String) constructor pattern as createGroupInternal, but only Exceptions
			// are wrapped here, so Errors pass through.
			return (Principal) creator.newInstance(name);
		} catch (Exception e) {
			throw new LoginException("Error creating principal " + e.getMessage());
		}
	}

	public boolean isDebug() {
		return debug;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void logInit(LoginModule login, Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> parm) {
		if (debug) {
			// to see the parameters passed
			log.debug(writeInit(login, subject, callbackHandler, sharedState, parm).toString());
		}
	}

	public StringBuilder writeInit(LoginModule login, Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> parm) {
		StringBuilder stb = new StringBuilder();
		// Only the option entries are written, one per line after a tab; the subject, handler and
		// shared state do not appear in this text.
		stb.append("[" + displayName + "] ").append("Initialising LoginModule " + displayName);
		for (Map.Entry<String, ?> p : parm.entrySet()) {
			stb.append("\n\t").append(p.getKey()).append(" = ").append(p.getValue());
		}
		return stb;
	}

	public boolean logLogin(boolean ok) {
		if (debug) {
			log.debug(writeLogin(ok).toString());
		}
		// Returns ok unchanged, so the caller's phase result passes through whether or not debug
		// is on.
		return ok;
	}

	public boolean logCommit(boolean ok) {
		if (debug) {
			log.debug(writeCommit(ok).toString());
		}
		return ok;
	}

	public boolean logAbort(boolean ok) {
		if (debug) {
			log.debug(writeAbort(ok).toString());
		}
		return ok;
	}

	public boolean logLogout(boolean ok) {
		if (debug) {
			log.debug(writeLogut(ok).toString());
		}
		return ok;
	}

	public boolean doLogout(boolean ok) {
		// Does no logout work of its own; it only logs and returns ok.
		return logLogout(ok);
	}

	// hides the shared password in debug output
	private Map maskedShared() {
		// With no map or no password key the original map is returned as is; otherwise a copy is
		// made so the live shared state keeps the real password while the output shows "****".
		if (shared == null || !shared.containsKey("javax.security.auth.login.password")) {
			return shared;
		}
		Map copy = new HashMap(shared);
		copy.put("javax.security.auth.login.password", "****");
		return copy;
	}

	public StringBuilder writeCommit(boolean ok) {
		StringBuilder stb = new StringBuilder();
		stb.append("[" + displayName + "] ").append("Commit ok = " + ok)
				.append("\n\t State:\n\t").append(maskedShared())
				.append("\n\t").append(subject);
		return stb;
	}

	public StringBuilder writeLogin(boolean ok) {
		StringBuilder stb = new StringBuilder();
		stb.append("[" + displayName + "] ").append("Login ok = " + ok)
				.append("\n\t State:\n\t").append(maskedShared())
				.append("\n\t").append(subject);
		return stb;
	}

	public StringBuilder writeAbort(boolean ok) {
		StringBuilder stb = new StringBuilder();
		// Unlike the login, commit and logout output, the abort text leaves out the shared state
		// and the subject.
		stb.append("[" + displayName + "] ").append("Abort ok = " + ok);
		return stb;
	}

	public StringBuilder writeLogut(boolean ok) {
		StringBuilder stb = new StringBuilder();

		stb.append("[" + displayName + "] ").append("Logout ok = " + ok)
				.append("\n\t State:\n\t").append(maskedShared())
				.append("\n\t").append(subject);
		return stb;
	}

	public static String writerPrincipals(List<Principal> princs, String tabs) {
		if (tabs == null) {
			tabs = "";
		}
		StringBuilder stb = new StringBuilder();
		// A null tabs prefix is treated as empty; each principal goes on its own line.
		appendPrincipals(princs, tabs, stb);
		return stb.toString();
	}

	public static void appendPrincipals(List<Principal> princs, String tabs, StringBuilder buffer) {
		for (Principal princ : princs) {
			appendPrincipal(princ, tabs, buffer);
		}
	}

	public static void appendGroup(Group group, String tabs, StringBuilder buffer) {

		Enumeration<? extends Principal> princs = group.members();
		while (princs.hasMoreElements()) {
			Principal princ = princs.nextElement();
			appendPrincipal(princ, tabs, buffer);
		}
	}

	public static void appendPrincipal(Principal princ, String tabs, StringBuilder buffer) {
		buffer.append(tabs);
		buffer.append(princ);
		buffer.append(" (").append(princ.getClass().getName()).append(")");
		buffer.append("\n");
		// Groups recurse with one more tab per level: a Roles group holding admin with tabs ""
		// gives "Roles (class)" and then "\tadmin (class)".
		if (princ instanceof Group) {
			Group group = (Group) princ;
			appendGroup(group, tabs + "\t", buffer);
		}
	}

}
