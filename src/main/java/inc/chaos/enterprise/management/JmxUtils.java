/*
 * Acts as a dynamic MBean that resolves attributes and operations by case-insensitive name
 * matching in getAttribute, setAttribute and invoke. Its metadata is built once through JmxInfo
 * and cached. It keeps its own list of notification listeners and delivers notifications to them
 * synchronously. test2 subscribes this object to another MBean through the server found by its
 * JmxLocatorBean. Registering ObjectNamesMBean instances is delegated to the JmxFactory, which
 * must be set before newObjectNames is called.
 */
package inc.chaos.enterprise.management;

import inc.chaos.enterprise.mbeans.DynamicMBeanBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dynamic MBean with JMX helper operations and a simple notification broadcaster
 *
 */
public class JmxUtils extends DynamicMBeanBase implements JmxUtil, NotificationBroadcaster, NotificationListener {
    private static final Logger log = LoggerFactory.getLogger(JmxUtils.class);
    private JmxFactory jmxFactory;
    /**
     * Used only to find the server for test2 and to parse ObjectName text in invoke.
     */
    private JmxScout jmx = new JmxLocatorBean();
    private MBeanInfo info;
    private List<NotificationListener> listeners = new ArrayList<>();

    public JmxUtils() {
    }

    public JmxUtils(JmxFactory jmxFactory) {
        this.jmxFactory = jmxFactory;
    }

    public ObjectInstance newObjectNames(ObjectName name) {
        // The assertion only fires when assertions are enabled; otherwise a null factory surfaces
        // as a NullPointerException.
        assert jmxFactory != null : "No JmxFactory";
        return jmxFactory.registerStandardBean(name, ObjectNamesMBean.class, List.class);
    }

    public ObjectInstance newObjectNames(ObjectName name, ObjectName... names) {
        // Copies the names into an ArrayList because Arrays.asList is fixed size; the copy lets
        // the registered bean's add and remove work.
        return jmxFactory.registerStandardBean(name, new ObjectNamesMBean(new ArrayList<ObjectName>(Arrays.asList(names))), List.class);
    }

    public String test() {
        log.info("TTTTTTTTTTTTESSSSSSSSSSST");
        return "huho";
    }

    public String test2(ObjectName objectName) throws Exception {
        log.info("TTTTTTTTTTTTESSSSSSSSSSST 222222222");
        final MBeanServer mbs = jmx.findMBeanServer();
        // Subscribes this object with no filter and no handback; notifications from that MBean
        // then reach handleNotification.
        mbs.addNotificationListener(objectName, this, null, null);
        return "huho 2";
    }

    public void handleNotification(Notification notification, Object o) {
        System.out.println("XXXXXXXXXXXXXXXXXXX \n\tnotification = " + notification);
    }

    public void raiseNotification() {
        // Uses a fixed type string, this as source and sequence number 3.
        broadcastNotification(new Notification("adasdasd", this, 3));
    }


    /**
     * Send the notification to all registered listeners.
     *
     * @param noti the notification to send
     * @return number of listeners notified
     */
    public int broadcastNotification(Notification noti) {
        int count = 0;
        // Listeners are called in registration order on the caller's thread, and a listener added
        // twice is called and counted twice. The notification's user data is passed as the
        // handback.
        for (NotificationListener listener : listeners) {
            listener.handleNotification(noti, noti.getUserData());
            count++;
        }
        return count;
    }

    public void addNotificationListener(NotificationListener notificationListener,
                                        NotificationFilter notificationFilter,
                                        Object o) throws IllegalArgumentException {
        if (log.isDebugEnabled())
        log.debug("addNotificationListener");
        // The filter and handback are not stored, so every listener receives every broadcast.
        listeners.add(notificationListener);
    }

    public void removeNotificationListener(NotificationListener notificationListener)
            throws ListenerNotFoundException {
        if (log.isDebugEnabled())
        log.debug("removeNotificationListener");
        // Removes only the first matching entry; an unregistered listener leaves the list
        // unchanged.
        listeners.remove(notificationListener);
    }

    public MBeanNotificationInfo[] getNotificationInfo() {
        // The metadata built below adds no notification descriptors, so this is an empty array.
        return getMBeanInfo().getNotifications();
    }

    public Object getAttribute(String name) throws AttributeNotFoundException, MBeanException, ReflectionException {
        if ("jmxFactory".equalsIgnoreCase(name)) {
            return getJmxFactory();
        }
        if ("listenerCount".equalsIgnoreCase(name)) {
            // Returned as an Integer by autoboxing, matching the listenerCount descriptor.
            return getListenerCount();
        }
        throw new AttributeNotFoundException(name);
    }

    public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        String name = attribute.getName();
        // Only jmxFactory is writable; other names are ignored, and a value that is not a
        // JmxFactory throws ClassCastException.
        if ("jmxFactory".equalsIgnoreCase(name)) {
            setJmxFactory((JmxFactory) attribute.getValue());
        }
    }

    /**
     * Operation names are matched ignoring case. Unknown names and raiseNotification return
     * null; newObjectNames takes the name's text and returns the registered ObjectInstance.
     * Exceptions are wrapped in MBeanException.
     */
    public Object invoke(String name, Object[] objects, String[] strings) throws MBeanException, ReflectionException {
        try {
            if ("test".equalsIgnoreCase(name)) {
                return test();
            }
            if ("test2".equalsIgnoreCase(name)) {
                // objects[0] must be an ObjectName; a missing or wrong argument throws inside the
                // try and reaches the caller as MBeanException.
                return test2((ObjectName) objects[0]);
            }
            if ("raiseNotification".equalsIgnoreCase(name)) {
                raiseNotification();
            }
            if ("newObjectNames".equalsIgnoreCase(name)) {
                return newObjectNames(jmx.createObjectName((String) objects[0]));
            }

        } catch (Exception e) {
            throw new MBeanException(e);
        }
        return null;
    }

    @Override
    public MBeanInfo getMBeanInfo() {
        // Built on first use and reused, so descriptors are created once per instance.
        if (info == null) {
            info = createMBeanInfo();
        }
        return info;
    }

    protected MBeanInfo createMBeanInfo() {
        // The fqn and description come from the runtime class. test and raiseNotification are
        // described by reflecting on their public no-arg methods, and getClass() lets a subclass
        // find them through inheritance.
        return new JmxInfo(this)
                .add(JmxInfo.attribute("jmxFactory", JmxFactory.class, true, true))
                .add(JmxInfo.attribute("listenerCount", Integer.class, true, false))
                .add(JmxInfo.operation("newObjectNames", ObjectInstance.class, "lalala", JmxInfo.IMPACT_ACTION, JmxInfo.parameter("hugo", String.class, null)))
                .add(JmxInfo.operationMethodSun("test", getClass()))
                .add(JmxInfo.operationMethodSun("raiseNotification", getClass()))
                .add(JmxInfo.operation("test2", String.class, "2nd Test", JmxInfo.IMPACT_ACTION, JmxInfo.parameter("objectName", ObjectName.class)))
                .createMBeanInfo();
    }

    public int getListenerCount() {
        return listeners.size();
    }

    public JmxFactory getJmxFactory() {
        return jmxFactory;
    }

    public void setJmxFactory(JmxFactory jmxFactory) {
        this.jmxFactory = jmxFactory;
    }
}
