/*
 * Tests ContextScout lookups through JNDI. An object rebound in an InitialContext is found by name
 * and type, the same context object comes back on each call, and an unbound name raises
 * ScoutRunError wrapping a NamingException.
 */
package inc.chaos.scout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.Test;

public class ContextScoutTest {

    private final ContextScout scout = new ContextScout("beans");

    @Test
    public void findsBoundObjects() throws NamingException {
        // rebind replaces any earlier binding, so a second run does not fail on an already bound
        // name.
        new InitialContext().rebind("scouted", Integer.valueOf(42));

        assertEquals(Integer.valueOf(42), scout.find("scouted", Integer.class));
        assertSame(scout.getContext(), scout.getContext());
    }

    @Test
    public void unboundNameGivesScoutRunError() {
        try {
            scout.find("nothing-here", Object.class);
            fail("must fail");
        } catch (ScoutRunError e) {
            // The message must name both the scout class and the missing name.
            assertTrue(e.getMessage(), e.getMessage().contains("ContextScout") && e.getMessage().contains("nothing-here"));
            assertTrue(e.getCause() instanceof NamingException);
        }
    }
}
