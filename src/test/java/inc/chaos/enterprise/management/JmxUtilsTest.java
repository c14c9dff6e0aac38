package inc.chaos.enterprise.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import inc.chaos.object.ObjectFactory;

import java.util.Arrays;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Test;

public class JmxUtilsTest {

    private final JmxLocatorBean locator = new JmxLocatorBean();
    private final JmxFactoryBean factory = new JmxFactoryBean("utilstest");
    private final MBeanServer mbs = locator.findMBeanServer();

    @After
    public void tearDown() {
        factory.unregisterDomain("utilstest");
    }

    private ObjectName name(String name) {
        return locator.createObjectName("utilstest:name=" + name);
    }

    @Test
    public void servesAttributesOperationsAndNotifications() throws Exception {
        factory.setJmx(locator);
        factory.setObjectFactory(new ObjectFactory());
        JmxUtils utils = new JmxUtils();
        factory.registerObject(name("utils"), utils);
        factory.registerObject(name("sender"), new JmxUtils());

        mbs.setAttribute(name("utils"), new Attribute("jmxFactory", factory));
        assertSame(factory, mbs.getAttribute(name("utils"), "jmxFactory"));
        AttributeList set = mbs.setAttributes(name("utils"), new AttributeList(Arrays.asList(new Attribute("jmxFactory", factory))));
        assertEquals(Arrays.asList(new Attribute("jmxFactory", factory)), set.asList());
        assertEquals("huho", mbs.invoke(name("utils"), "test", null, null));
        assertEquals("huho 2", mbs.invoke(name("utils"), "test2", new Object[] {name("sender")}, new String[] {ObjectName.class.getName()}));
        AttributeList got = mbs.getAttributes(name("sender"), new String[] {"jmxFactory", "listenerCount"});
        assertEquals(Arrays.asList(new Attribute("jmxFactory", null), new Attribute("listenerCount", 1)), got.asList());
        mbs.invoke(name("sender"), "raiseNotification", null, null);

        utils.newObjectNames(name("empty"));
        utils.newObjectNames(name("two"), name("utils"), name("sender"));
        assertEquals(0, mbs.invoke(name("empty"), "size", null, null));
        assertEquals(2, mbs.invoke(name("two"), "size", null, null));
    }
}
