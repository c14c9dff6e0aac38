/*
 * Implements JmxFactory on the MBeanServer that JmxScout returns, looking it up on each call, and
 * creates bean instances through an ObjectFactory. Generated object names have the form
 * domain:type=<simple class name>,name=<name>. registerMBeans walks the simpleMBeans map of object
 * name to class name and creates each entry inside the server. Unregistration works either by
 * exact name, returning a boolean, or by pattern, returning a count. Both jmx and objectFactory
 * have to be set before the methods that use them are called.
 */
package inc.chaos.enterprise.management;

import inc.chaos.object.ObjectFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.StandardMBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmxFactoryBean implements JmxFactory {

    private static final Logger log = LoggerFactory.getLogger(JmxFactoryBean.class);

    /**
     * This static value is copied into domain when an instance is constructed; setDomain changes
     * only that instance.
     */
    private static String DEFAULT_DOMAIN = "chaos";
    private String domain = DEFAULT_DOMAIN;
    private JmxScout jmx;
    private ObjectFactory objectFactory;
        // <String,String>
        //  String - Name of MBean - example example.jmx.MBeanType,name=Main
        //  String - Name of Class - fully qualified example example.jmx.MBeanTypeImpl or example.jmx.MBean
    private Map<String, String> simpleMBeans = new HashMap<String, String>();

    public JmxFactoryBean() {
    }

    public JmxFactoryBean(final String domain) {
        this.domain = domain;
    }

    /**
     * Entries are processed independently; createSimpleMBean already catches its own failures and
     * returns null, so one bad entry does not stop the rest.
     */
    public void registerMBeans() throws Exception {
        for (final Map.Entry<String, String> def : simpleMBeans.entrySet()) {
            try {
                if (log.isDebugEnabled()) {
                    log.debug("Creating MBean " + def.getKey());
                }

                createSimpleMBean(def.getKey(), def.getValue());
            } catch (final Exception e) {
                log.error(e.getClass().getSimpleName() + " : " + e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean unregisterMBean(final ObjectName objName) {
        final MBeanServer mbs = findMBeanServer();
        try {
            mbs.unregisterMBean(objName);
            return !mbs.isRegistered(objName);
        } catch (final Exception e) {
            log.error(e.getClass().getSimpleName() + " : " + e.getMessage(), e);
            return false;
        }
    }

    @Override
    public int unregisterMBeans(final ObjectName objName) {
        final MBeanServer mbs = findMBeanServer();
        int count = 0;
        final Set<ObjectName> objects = getJmx().findNames(objName);
        if (log.isDebugEnabled()) {
            log.debug("Removing " + objects.size() + " Objects");
        }
        for (final ObjectName object : objects) {
            try {
                mbs.unregisterMBean(object);
                count++;
            } catch (final Exception e) {
                log.error(e.getClass().getSimpleName() + " : " + e.getMessage(), e);
            }
        }
        return count;
    }

    /**
     * Builds the pattern "name:*", which matches every MBean in that domain; for example, "chaos"
     * becomes "chaos:*".
     */
    public int unregisterDomain(final String name) {
        return unregisterMBeans(getJmx().createObjectName(name + ":*"));
    }

    @Override
    public ObjectName registerStandardBean(final String name, final String mbeanFqn, final String interfaceFqn) throws JmxError {

        final String cName = prepareClassName(mbeanFqn);
        log.debug("Register name: " + cName);
        final ObjectName objectName = createObjectName(name, cName);
        registerStandardBean(objectName, mbeanFqn, interfaceFqn);
        return objectName;
    }

    @Override
    public ObjectName registerStandardBean(final ObjectName name, final String className, final String interfaceClass) {
        final String cName = prepareClassName(className);
        log.debug("Register name: " + cName);
        registerObject(name, createStandardMBean(className, interfaceClass));
        return name;
    }

    @Override
    public ObjectInstance registerStandardBean(final ObjectName objectName, final Object bean, final Class iFace) throws JmxError {
        try {
            final StandardMBean mBean = createStandardMBean(bean, iFace);
            return registerObject(objectName, mBean);
        } catch (final Exception e) {
            throw new JmxError(e);
        }
    }

    @Override
    public ObjectInstance registerStandardBean(final ObjectName objName, final Class beanClass, final Class iFace) throws JmxError {
        try {
            // The instance comes from the object factory rather than from reflection, so the
            // factory decides how beanClass is built.
            final Object bean = getObjectFactory().createObject(beanClass);
            final StandardMBean mBean = createStandardMBean(bean, iFace);
            return registerObject(objName, mBean);
        } catch (final Exception e) {
            throw new JmxError(e);
        }
    }

    @Override
    public ObjectInstance registerObject(final ObjectName name, final Object mBean) throws JmxError {
        try {
            // Registering a name that is already taken throws InstanceAlreadyExistsException,
            // which is wrapped like every other failure.
            return findMBeanServer().registerMBean(mBean, name);
        } catch (final Exception e) {
            throw new JmxError(e);
        }
    }

    private ObjectName createObjectName(final String name, final String cName) throws JmxError {
        try {
            // The name and class name are inserted unquoted, so a value that contains ',', '=' or
            // ':' makes the name malformed, and this surfaces as a JmxError with the default key.
            return new ObjectName(domain + ":type=" + cName + ",name=" + name);
        } catch (final MalformedObjectNameException e) {
            throw new JmxError();
        }
    }

    /**
     * Strips the package part; for "example.jmx.MBeanTypeImpl", substring gives ".MBeanTypeImpl"
     * and replaceFirst removes the leading dot, leaving "MBeanTypeImpl". A name without a dot is
     * returned unchanged.
     */
    private String prepareClassName(final String mbeanFqn) {
        String cName = mbeanFqn;

        if (cName.indexOf('.') != -1) {
            cName = cName.substring(cName.lastIndexOf('.')).replaceFirst("[\\.]", "");
        }
        return cName;
    }

    /**
     * The bean instance and the interface class are both obtained through the same object factory.
     */
    private StandardMBean createStandardMBean(final String beanFqn, final String iFaceFqn) throws JmxError {
        final Object mBean = getObjectFactory().createObject(beanFqn);
        final Class iFace = getObjectFactory().loadClass(iFaceFqn);
        return createStandardMBean(mBean, iFace);
    }

    private StandardMBean createStandardMBean(final Object bean, final Class iFace) throws JmxError {
        try {
            // StandardMBean requires that the bean implement iFace and that iFace be a compliant
            // management interface; otherwise it throws NotCompliantMBeanException.
            return new StandardMBean(bean, iFace);
        } catch (final NotCompliantMBeanException e) {
            throw new JmxError(e);
        }
    }

    private MBeanServer findMBeanServer() {
        return getJmx().findMBeanServer();
    }

    @Deprecated
    public ObjectName createMBean(final String className, final String attributes)
            throws MalformedObjectNameException, MBeanException, InstanceAlreadyExistsException, NotCompliantMBeanException, ReflectionException {

        final MBeanServer mbs = findMBeanServer();
        log.info(String.format("Creating MBean: %s ", className));
        final StringBuilder objectNameStr = new StringBuilder(domain);
        objectNameStr.append(":type=");
        objectNameStr.append(className.substring(className.lastIndexOf(".") + 1));
        objectNameStr.append(",");
        objectNameStr.append(attributes);

        log.info("ObjectName = " + objectNameStr);

        final ObjectName objectName = new ObjectName(objectNameStr.toString());
        if (!mbs.isRegistered(objectName)) {
            mbs.createMBean(className, objectName);
        } else {
            log.debug("MBean has already been created: " + objectName);
        }
        return objectName;
    }

    @Deprecated
    public ObjectName createObjectName(final String[] strings) {
        ObjectName objName = null;
        final StringBuilder sb = new StringBuilder(domain);
        sb.append(':');
        int i = 0;
        int j = 1;
        while (i < strings.length) {
            sb.append(strings[i]).append('=').append(strings[j]).append(',');
            i += 2;
            j += 2;
        }
        sb.deleteCharAt(sb.length() - 1);
        try {
            log.info("Object name:" + sb.toString());
            objName = new ObjectName(sb.toString());
        } catch (final Exception e) {
            log.warn("Exception creating object name", e);
        }
        return objName;

    }

    @Override
    @Deprecated
    public ObjectName createSimpleMBean(final String objectNameStr, final String className) {

        final MBeanServer mbs = findMBeanServer();
        log.info(String.format("Create the %s MBean within the MBeanServer as %s", className, objectNameStr));
        log.info("ObjectName = " + objectNameStr);

        try {
            final ObjectName objectName = ObjectName.getInstance(objectNameStr);
            if (!mbs.isRegistered(objectName)) {
                mbs.createMBean(className, objectName);
            } else {
                log.debug("MBean has already been created: " + objectName);
            }
            return objectName;
        } catch (final Exception e) {
            log.error(String.format("Could not create the %s MBean. %s", className, e));
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public ObjectName registerNewMBean(final String className, final Class interfaceClass) throws Exception {
        final MBeanServer mbs = findMBeanServer();
        ObjectName objectName = null;
        try {
            final String cName = prepareClassName(className);
            log.debug("Register name: " + cName);
            objectName = new ObjectName(domain + ":type=" + cName);
            mbs.registerMBean(createStandardMBean(Class.forName(className).newInstance(), interfaceClass), objectName);

        } catch (final Exception e) {
            log.error("Could not register the " + className + " MBean", e);
            throw new JmxError(e);
        }
        // Returned only when the MBean was registered; failures are thrown as JmxError.
        return objectName;
    }

    @Override
    public void addNotificationListener(final ObjectName listener, final ObjectName sender, final NotificationFilter filter, final Object context) {
        try {
            // The sender is the broadcaster; filter and context are passed on as filter and handback.
            findMBeanServer().addNotificationListener(sender, listener, filter, context);
        } catch (final InstanceNotFoundException e) {
            throw new JmxError(e);
        }
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public void setDomain(final String domain) {
        this.domain = domain;
    }

    @Override
    public JmxScout getJmx() {
        return jmx;
    }

    @Override
    public void setJmx(final JmxScout jmx) {
        this.jmx = jmx;
    }

    /**
     * This returns the live map, so entries added through it are picked up by a later
     * registerMBeans.
     */
    public Map<String, String> getSimpleBeans() {
        return simpleMBeans;
    }

    /**
     * The map is replaced rather than copied, and a null map makes registerMBeans throw
     * NullPointerException.
     */
    public void setSimpleBeans(final Map<String, String> mBeans) {
        this.simpleMBeans = mBeans;
    }

    public ObjectFactory getObjectFactory() {
        return objectFactory;
    }

    public void setObjectFactory(final ObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

}
