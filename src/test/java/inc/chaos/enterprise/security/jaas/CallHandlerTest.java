package inc.chaos.enterprise.security.jaas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.junit.Test;

public class CallHandlerTest {

    @Test
    public void answersNameAndPassword() throws Exception {
        NameCallback name = new NameCallback("user");
        PasswordCallback pass = new PasswordCallback("pass", false);

        new CallHandler(new String[] {"anna", "secret"}).handle(new Callback[] {name, pass});

        assertEquals("anna", name.getName());
        assertArrayEquals("secret".toCharArray(), pass.getPassword());
    }

    @Test(expected = UnsupportedCallbackException.class)
    public void refusesOtherCallbacks() throws Exception {
        new CallHandler("anna", "secret").handle(new Callback[] {new TextOutputCallback(TextOutputCallback.INFORMATION, "hi")});
    }
}
