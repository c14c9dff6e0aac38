/*
 * Holds a fixed user name and password for CallHandlerBase to hand to JAAS callbacks, taken from
 * strings, from any objects via toString, or from an array of user then password.
 */
package inc.chaos.enterprise.security.jaas;

/**
 * LoginModule CallbackHandler implementation that allows caller to
 * simply passing (user, pass)
 */
public class CallHandler
        extends CallHandlerBase {

    private String user;
    private String pass;

    public CallHandler(String user, String pass) {
        this.user = user;
        this.pass = pass;
    }

    public CallHandler(Object user, Object pass) {
        // Null arguments stay null rather than becoming the text "null".
        this.user = user != null ? user.toString() : null;
        this.pass = pass != null ? pass.toString() : null;
    }

    public CallHandler(String[] credentials) {
        // Missing entries become null: an empty array gives neither value, a one-element array
        // gives a user only, and extra entries are ignored.
        this.user = credentials.length > 0 ? credentials[0] : null;
        this.pass = credentials.length > 1 ? credentials[1] : null;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }

}
