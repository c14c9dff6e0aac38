/*
 * Answers JAAS login callbacks from the getUser and getPass a subclass provides. Name callbacks
 * receive the user and password callbacks the password as a char array, while any other callback
 * type aborts with UnsupportedCallbackException. The called flag records that handle has run and
 * appears only in toString, which leaves the password out.
 */
package inc.chaos.enterprise.security.jaas;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * LoginModule CallbackHandler base
 */
public abstract class CallHandlerBase implements CallbackHandler {

    private boolean called = false;

    public void handle(Callback[] callbacks)
            throws IOException, UnsupportedCallbackException {
        // Set before the loop, so it reads true even when a later callback throws.
        called = true;

        for (Callback callback : callbacks) {
            handle(callback);
        }
    }

    protected void handle(Callback callback) throws UnsupportedCallbackException {
        if (callback instanceof NameCallback) {
            ((NameCallback)callback).setName(getUser());
        }
        else if (callback instanceof PasswordCallback) {
            // With a null password the PasswordCallback is left untouched instead of receiving an
            // empty array.
            if (getPass() != null) {
                ((PasswordCallback)callback).setPassword(getPass().toCharArray());
            }
        }
        else {
            // This exception also stops the outer loop, so callbacks after an unsupported one are
            // not filled.
            throw new UnsupportedCallbackException
                    (callback, "Callback class not supported");
        }
    }

    public abstract String getUser();

    public abstract String getPass();

    public String toString() {
        return "CallHandler{" +
                "user='" + getUser() + '\'' +
                ", called=" + called +
                '}';
    }


}
