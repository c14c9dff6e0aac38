/*
 * Stand-in for an EJB container's javax.ejb.EJBContext, for the tests: it holds a caller
 * principal, the caller's roles and a rollback-only flag. Members that nothing here calls throw
 * UnsupportedOperationException.
 */
package ejbhost;

import java.security.Identity;
import java.security.Principal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.EJBContext;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.TimerService;
import javax.transaction.UserTransaction;

public class HostEJBContext implements EJBContext {

    private final Principal caller;
    private final Set<String> roles;
    private boolean rollbackOnly;

    public HostEJBContext(Principal caller, String... roles) {
        this.caller = caller;
        this.roles = new HashSet<String>(Arrays.asList(roles));
    }

    public Principal getCallerPrincipal() {
        return caller;
    }

    public boolean isCallerInRole(String roleName) {
        return roles.contains(roleName);
    }

    /**
     * No check is made here. The EJB container throws IllegalStateException from setRollbackOnly
     * and getRollbackOnly when the bean may not use them, for example under bean-managed
     * transactions.
     */
    public void setRollbackOnly() {
        rollbackOnly = true;
    }

    public boolean getRollbackOnly() {
        return rollbackOnly;
    }

    public EJBHome getEJBHome() {
        throw new UnsupportedOperationException();
    }

    public EJBLocalHome getEJBLocalHome() {
        throw new UnsupportedOperationException();
    }

    public Properties getEnvironment() {
        throw new UnsupportedOperationException();
    }

    @SuppressWarnings("deprecation")
    public Identity getCallerIdentity() {
        throw new UnsupportedOperationException();
    }

    @SuppressWarnings("deprecation")
    public boolean isCallerInRole(Identity role) {
        throw new UnsupportedOperationException();
    }

    public UserTransaction getUserTransaction() {
        throw new UnsupportedOperationException();
    }

    public TimerService getTimerService() {
        throw new UnsupportedOperationException();
    }

    public Object lookup(String name) {
        throw new UnsupportedOperationException();
    }

    public Map<String, Object> getContextData() {
        throw new UnsupportedOperationException();
    }
}
