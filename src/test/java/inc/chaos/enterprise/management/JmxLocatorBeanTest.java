/*
 * Tests JmxLocatorBean against the JVM's platform MBean server. One test locates, describes,
 * invokes and queries the standard Runtime and Logging MBeans. Another checks which server
 * findMBeanServer returns as the server name and the caching flag change. A third expects JmxError
 * for a name that nothing registers.
 */
package inc.chaos.enterprise.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.MBeanServerDelegate;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.Test;

public class JmxLocatorBeanTest {

    private final MBeanServer platform = ManagementFactory.getPlatformMBeanServer();
    /**
     * JUnit builds a new test instance for each test method, so server name and caching settings
     * changed in one test never reach another.
     */
    private final JmxLocatorBean locator = new JmxLocatorBean();

    @Test
    public void locatesAndQueriesMBeans() throws Exception {
        ObjectName runtime = locator.createObjectName("java.lang:type=Runtime");

        assertEquals(runtime, locator.locateMBean(runtime).getObjectName());
        // The expected class is the JDK's own runtime implementation, so this check holds only on
        // JVMs whose Runtime MBean reports that class.
        assertEquals("sun.management.RuntimeImpl", locator.locateMBeanInfo(runtime).getClassName());
        // Passing "" to getLoggerLevel names the root logger, and the String signature array picks
        // that one-argument operation.
        assertEquals(java.util.logging.Logger.getLogger("").getLevel().getName(),
                locator.invokeMBean(new ObjectName("java.util.logging:type=Logging"), "getLoggerLevel",
                        new Object[] {""}, new String[] {String.class.getName()}));
        assertTrue(locator.listDomains().contains("java.lang"));
        // A name with no wildcard, used as a query pattern, matches only itself, so both queries
        // give exactly one result.
        assertEquals(1, locator.findNames(runtime).size());
        assertEquals(1, locator.findObjects(runtime).size());
        assertEquals(platform.getDefaultDomain(), locator.getDefaultDomain());
    }

    @Test
    public void keepsTheServerOnlyWhenCaching() throws Exception {
        MBeanServer first = locator.findMBeanServer();
        MBeanServer other = MBeanServerFactory.createMBeanServer();
        try {
            locator.setServerName((String) other.getAttribute(MBeanServerDelegate.DELEGATE_NAME, "MBeanServerId"));
            // The name now points at the other server, yet the first one comes back; this relies
            // on caching being on by default.
            assertSame(first, locator.findMBeanServer());
            locator.setCacheServer(false);
            assertSame(other, locator.findMBeanServer());

            // An unknown server name makes the lookup fall back to the platform server, and
            // getFactoryType reports that path.
            locator.setServerName("no such server");
            assertSame(platform, locator.findMBeanServer());
            assertEquals("ManagementFactory.getPlatformMBeanServer", locator.getFactoryType());
        } finally {
            // Releasing the server removes it from the factory's list, so later lookups by server
            // id cannot find it.
            MBeanServerFactory.releaseMBeanServer(other);
        }
    }

    @Test(expected = JmxError.class)
    public void locatingAnUnregisteredNameThrowsJmxError() {
        locator.locateMBean(locator.createObjectName("nothing:type=Here"));
    }
}
