package inc.chaos.enterprise.security.jaas;

import javax.security.auth.login.LoginException;

/**
 * JAAS Accessor
 */
public interface JaasLoginContext {

    /**
     * Begin user authentication.
     */
    public void login() throws LoginException;

    /**
     * Logout user.
     */
    public void logout() throws LoginException;

}
