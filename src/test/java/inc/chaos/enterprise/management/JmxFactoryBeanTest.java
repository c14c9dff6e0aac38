/*
 * Tests JmxFactoryBean against the MBeanServer found by JmxLocatorBean, all under the domain
 * factorytest. The tests cover the many ways to register, create, name and unregister MBeans,
 * wiring notification listeners by ObjectName, and JmxUtils served as an MBean. tearDown removes
 * the whole domain, so names taken in one test are free again in the next.
 */
package inc.chaos.enterprise.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import inc.chaos.object.ObjectFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.timer.Timer;
import javax.management.timer.TimerMBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JmxFactoryBeanTest {

    private static final String TIMER = Timer.class.getName();
    private static final String TIMER_MBEAN = TimerMBean.class.getName();

    /**
     * This domain is put in front of names registered without one, and the bean's class adds a
     * type key, as "one" becoming factorytest:type=Timer,name=one shows.
     */
    private final JmxFactoryBean factory = new JmxFactoryBean("factorytest");
    private final JmxLocatorBean locator = new JmxLocatorBean();
    private MBeanServer mbs;

    /**
     * Empty standard MBean interfaces: the Name/NameMBean pairing makes the classes registerable
     * while exposing no attributes or operations.
     */
    public interface RecorderMBean {
    }

    /**
     * Being a NotificationListener, it can receive notifications once subscribed by its
     * ObjectName; it records each notification together with its handback.
     */
    public static class Recorder implements RecorderMBean, NotificationListener {
        final List<Notification> received = new ArrayList<Notification>();
        final List<Object> handbacks = new ArrayList<Object>();

        public void handleNotification(Notification notification, Object handback) {
            received.add(notification);
            handbacks.add(handback);
        }
    }

    public interface SenderMBean {
    }

    public static class Sender extends NotificationBroadcasterSupport implements SenderMBean {
    }

    @Before
    public void setUp() {
        // Both collaborators must be set before any factory call; mbs is the same server the
        // factory registers into.
        factory.setJmx(locator);
        factory.setObjectFactory(new ObjectFactory());
        mbs = locator.findMBeanServer();
    }

    @After
    public void tearDown() {
        factory.unregisterDomain("factorytest");
    }

    private ObjectName name(String name) {
        return locator.createObjectName("factorytest:name=" + name);
    }

    @Test
    public void registersCreatesAndUnregistersMBeans() throws Exception {
        ObjectName byStrings = factory.registerStandardBean("one", TIMER, TIMER_MBEAN);
        assertEquals("factorytest:type=Timer,name=one", byStrings.toString());
        factory.registerStandardBean(name("two"), TIMER, TIMER_MBEAN);
        factory.registerStandardBean(name("three"), new Timer(), TimerMBean.class);
        factory.registerStandardBean(name("four"), Timer.class, TimerMBean.class);
        factory.registerObject(name("five"), new Timer());
        factory.createSimpleMBean("factorytest:name=six", TIMER);
        // The bean is only put into the map here; registerMBeans then registers it together with
        // six.
        factory.getSimpleBeans().put("factorytest:name=seven", TIMER);
        factory.registerMBeans();
        assertEquals("factorytest:type=Timer,name=eight", factory.createMBean(TIMER, "name=eight").toString());
        // With no name keys the bean gets only the domain and the type, so a second call for the
        // same class collides, as a later test shows.
        assertEquals("factorytest:type=Timer", factory.registerNewMBean(TIMER, TimerMBean.class).toString());
        // Keys and values alternate in the array and keep their order in the name.
        ObjectName nine = factory.createObjectName(new String[] {"name", "nine", "kind", "test"});
        assertEquals("factorytest:name=nine,kind=test", nine.toString());
        factory.registerObject(nine, new Timer());

        for (String name : new String[] {"two", "three", "four", "five", "six", "seven"}) {
            assertTrue(name, mbs.isRegistered(name(name)));
        }
        // A fresh Timer has sent no notifications, which shows the bean answers as a Timer MBean.
        assertEquals(0, mbs.getAttribute(byStrings, "NbNotifications"));

        assertTrue(factory.unregisterMBean(byStrings));
        assertFalse(mbs.isRegistered(byStrings));
        // Once one is gone, only eight and the bare type=Timer bean match. The pattern also
        // matches names that have no keys beyond type.
        assertEquals(2, factory.unregisterMBeans(locator.createObjectName("factorytest:type=Timer,*")));
        // What remains is two through seven plus nine: seven beans.
        assertEquals(7, factory.unregisterDomain("factorytest"));
        assertTrue(locator.findNames(locator.createObjectName("factorytest:*")).isEmpty());
    }

    @Test(expected = JmxError.class)
    public void registeringUnderATakenNameThrowsJmxError() {
        factory.registerObject(name("taken"), new Timer());
        factory.registerObject(name("taken"), new Timer());
    }

    @Test(expected = JmxError.class)
    public void registeringANewMBeanTwiceThrowsJmxError() throws Exception {
        factory.registerNewMBean(TIMER, TimerMBean.class);
        factory.registerNewMBean(TIMER, TimerMBean.class);
    }

    @Test
    public void simpleMBeanOfAMissingClassIsNull() {
        // A class that cannot be found gives null instead of an exception.
        assertNull(factory.createSimpleMBean("factorytest:name=missing", "no.such.Bean"));
    }

    @Test
    public void subscribedListenerReceivesTheSendersNotifications() throws Exception {
        Recorder recorder = new Recorder();
        factory.registerObject(name("listener"), recorder);
        factory.registerObject(name("sender"), new JmxUtils());

        factory.addNotificationListener(name("listener"), name("sender"), null, "context");
        // raiseNotification is expected to send exactly one notification, of type adasdasd, to the
        // subscribed listener.
        mbs.invoke(name("sender"), "raiseNotification", null, null);

        assertEquals(1, recorder.received.size());
        assertEquals("adasdasd", recorder.received.get(0).getType());
    }

    @Test
    public void listenerGetsTheFilteredNotificationsWithTheContext() {
        Recorder recorder = new Recorder();
        Sender sender = new Sender();
        factory.registerObject(name("listener"), recorder);
        factory.registerObject(name("sender"), sender);
        NotificationFilterSupport filter = new NotificationFilterSupport();
        filter.enableType("wanted");

        // The filter passes only the type wanted, so other is dropped. The handback given here
        // reaches the listener unchanged.
        factory.addNotificationListener(name("listener"), name("sender"), filter, "context");
        sender.sendNotification(new Notification("other", sender, 1));
        sender.sendNotification(new Notification("wanted", sender, 2));

        assertEquals(1, recorder.received.size());
        assertEquals("wanted", recorder.received.get(0).getType());
        assertEquals("context", recorder.handbacks.get(0));
    }

    @Test
    public void servesAttributesOperationsAndNotifications() throws Exception {
        JmxUtils utils = new JmxUtils();
        factory.registerObject(name("utils"), utils);
        factory.registerObject(name("sender"), new JmxUtils());

        // jmxFactory is a read-write attribute of JmxUtils; set singly or through a list, it reads
        // back as the same factory.
        mbs.setAttribute(name("utils"), new Attribute("jmxFactory", factory));
        assertSame(factory, mbs.getAttribute(name("utils"), "jmxFactory"));
        AttributeList set = mbs.setAttributes(name("utils"), new AttributeList(Arrays.asList(new Attribute("jmxFactory", factory))));
        assertEquals(Arrays.asList(new Attribute("jmxFactory", factory)), set.asList());
        assertEquals("huho", mbs.invoke(name("utils"), "test", null, null));
        assertEquals("huho 2", mbs.invoke(name("utils"), "test2", new Object[] {name("sender")}, new String[] {ObjectName.class.getName()}));
        AttributeList got = mbs.getAttributes(name("sender"), new String[] {"jmxFactory", "listenerCount"});
        // The sender's jmxFactory was never set, so it reads null. After the test2 call that
        // passed the sender's name, the sender is expected to report one listener.
        assertEquals(Arrays.asList(new Attribute("jmxFactory", null), new Attribute("listenerCount", 1)), got.asList());
        mbs.invoke(name("sender"), "raiseNotification", null, null);

        // Called through the server with one name, newObjectNames registers a bean under that name
        // and returns its ObjectInstance.
        ObjectInstance served = (ObjectInstance) mbs.invoke(name("utils"), "newObjectNames", new Object[] {name("empty").toString()}, new String[] {String.class.getName()});
        assertEquals(name("empty"), served.getObjectName());
        utils.newObjectNames(name("two"), name("utils"), name("sender"));
        assertEquals(0, mbs.invoke(name("empty"), "size", null, null));
        // Called directly with three names, the first name is where the bean goes. size then
        // reports 2 for the two names after it, while the bean made from one name alone reports 0.
        assertEquals(2, mbs.invoke(name("two"), "size", null, null));
    }
}
