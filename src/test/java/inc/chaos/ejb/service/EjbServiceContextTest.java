/*
 * Checks that EjbServiceContext adapts a container EJB context. The caller's name and user id both
 * come from the caller principal's name, roles are answered by the container, and rollback marks
 * the container call rollback-only.
 */
package inc.chaos.ejb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ejbhost.HostEJBContext;
import inc.chaos.security.identity.Caller;

import javax.security.auth.x500.X500Principal;

import org.junit.Test;

public class EjbServiceContextTest {

    private final X500Principal principal = new X500Principal("CN=anna");
    /**
     * The host context is given only the role admin, so guest must be refused.
     */
    private final HostEJBContext ejbContext = new HostEJBContext(principal, "admin");
    private final EjbServiceContext context = new EjbServiceContext(ejbContext);

    @Test
    public void callerComesFromTheContainer() {
        Caller caller = context.getCaller();

        assertEquals("CN=anna", caller.getName());
        assertEquals("CN=anna", caller.getUserId());
        assertTrue(caller.inRole("admin"));
        assertFalse(caller.inRole("guest"));
    }

    @Test
    public void rollbackMarksTheContainerCall() {
        context.rollback();

        assertTrue(ejbContext.getRollbackOnly());
    }
}
