/*
 * Defines the helper that JAAS login modules use to read and write the login name and password in
 * the shared state map, reach the subject, find or build principals, and log each lifecycle phase.
 * The log methods take a phase result and return a boolean, so a module can write return
 * util.logCommit(ok).
 */
package inc.chaos.ejb.security.login;

import java.security.Principal;
import java.security.acl.Group;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public interface LoginUtil {

	public String getSharedLogin();

	public String getSharedPass() ;

	public void setSharedLogin(String login);

	public void setSharedPass(String pass);

	public Subject getSubject();

	public Group findGroup(String groupName);

	public Map getSharedState();

	public Principal createPrincipal(Class princType, String princName) throws LoginException;

	public boolean isDebug();

	public String getDisplayName();

	public void logInit(LoginModule login, Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> parm);

	boolean logCommit(boolean ok);

	public boolean logAbort(boolean ok);

	public boolean logLogin(boolean ok);

	public boolean logLogout(boolean ok);

	public boolean doLogout(boolean ok);

}
