/*
 * Checks that CallHandler, built from a user name and password, throws
 * UnsupportedCallbackException when it is handed a TextOutputCallback.
 */
package inc.chaos.enterprise.security.jaas;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.junit.Test;

public class CallHandlerTest {

    @Test(expected = UnsupportedCallbackException.class)
    public void refusesOtherCallbacks() throws Exception {
        new CallHandler("anna", "secret").handle(new Callback[] {new TextOutputCallback(TextOutputCallback.INFORMATION, "hi")});
    }
}
