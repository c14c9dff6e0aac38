/*
 * Describes how MBeans are registered and unregistered under a configurable domain, with a
 * JmxScout used for server access. Beans can be registered from class names, from classes, or from
 * instances wrapped as standard MBeans against an interface, and raw objects can be registered
 * directly. Registration failures surface as JmxError. Unregistering by a single name reports
 * success as a boolean, while the plural form reports how many MBeans it removed.
 */
package inc.chaos.enterprise.management;

import javax.management.NotificationFilter;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

public interface JmxFactory {

  public String getDomain();

  public void setDomain(String domain);

  public JmxScout getJmx();

  public void setJmx(JmxScout jmx);

  public void addNotificationListener(ObjectName listener, ObjectName sender, NotificationFilter filter, Object context);

  public boolean unregisterMBean(ObjectName objName);

  public int unregisterMBeans(ObjectName objName); 

  public ObjectName registerStandardBean(String name, String mbeanFqn, String interfaceFqn) throws JmxError;

  public ObjectName registerStandardBean(ObjectName name, String className, String interfaceClass) throws JmxError;

  public ObjectInstance registerStandardBean(ObjectName objectName, Object bean, Class iFace) throws JmxError;

  public ObjectInstance registerStandardBean(ObjectName objName, Class beanClass, Class iFace) throws JmxError;

  public ObjectInstance registerObject(ObjectName name, Object mBean) throws JmxError;

  public ObjectName createSimpleMBean(String objectNameStr, String className);
}
