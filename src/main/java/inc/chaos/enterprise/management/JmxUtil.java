/*
 * Declares helpers that register an MBean under an ObjectName, optionally seeded with further
 * names, through a settable JmxFactory.
 */
package inc.chaos.enterprise.management;

import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
 * Tool to support JMX
 *
 */
public interface JmxUtil {
    ObjectInstance newObjectNames(ObjectName name);

    ObjectInstance newObjectNames(ObjectName name, ObjectName... names);

    JmxFactory getJmxFactory();

    void setJmxFactory(JmxFactory jmxFactory);
}
