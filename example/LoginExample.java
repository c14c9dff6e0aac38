import inc.chaos.ejb.security.login.LoginUtils;
import inc.chaos.enterprise.management.JmxLocatorBean;
import inc.chaos.enterprise.mbeans.format.TableFormatter;
import inc.chaos.enterprise.security.jaas.CallHandler;

import java.io.Serializable;
import java.security.Principal;
import java.util.ArrayList;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Logs in through JAAS with the "example" entry of jaas.conf (UsersRolesLoginModule, then
 * WrapperSpyLogin wrapping RemapLogin), prints the subject's principals, then the platform
 * MBeanServer's domains as an HTML table. Arguments: user and password, anna/secret when none.
 */
public class LoginExample {

    public static void main(String[] args) {
        // With no arguments the fixed anna/secret pair is used. Otherwise the whole argument array
        // goes to CallHandler as it is.
        CallHandler handler = args.length > 0 ? new CallHandler(args) : new CallHandler("anna", "secret");
        Subject subject = new Subject();
        try {
            // login() throws LoginException when a required module fails. The catch then skips the
            // principal listing.
            new LoginContext("example", subject, handler).login();
            System.out.println("Logged in as " + LoginUtils.getIdentity(subject).getName() + ", principals:");
            System.out.println(LoginUtils.writerPrincipals(new ArrayList<Principal>(subject.getPrincipals()), "  "));
        } catch (LoginException e) {
            System.out.println("Login failed: " + e.getMessage());
        }

        // This runs whether or not the login succeeded.
        System.out.println("MBeanServer domains:");
        System.out.println(new TableFormatter().format((Serializable) new JmxLocatorBean().listDomains()));
    }
}
