package inc.chaos.enterprise.management;

import javax.management.MBeanInfo;

/**
 * This provides the JMX info interface
 *
 */
public interface JmxInfoFactory {

    /**
     * Builds the MBeanInfo from the state collected in the factory.
     */
    MBeanInfo createMBeanInfo();

    MBeanInfo createInfo(String fqn, String name, Object bean);

    /**
     * Builds an info that describes the given bean.
     */
    MBeanInfo createInfo(Object bean);
}
