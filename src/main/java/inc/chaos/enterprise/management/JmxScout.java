package inc.chaos.enterprise.management;

import java.util.List;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * Basic JMX methods to locate MBeans
 *
 */
public interface JmxScout {
    /**
     * Calls an operation on the bean; failures surface as JmxError.
     */
    Object invokeMBean(ObjectName objectName, String operation, Object[] paras, String[] signature);

    /**
     * locate the bean and return the object instance
     */
    ObjectInstance locateMBean(ObjectName objectName);

    /**
     * locate the bean and return the meta info
     */
    MBeanInfo locateMBeanInfo(ObjectName objectName);

    /**
     * find the MBean server via {@link MBeanServerFactory#findMBeanServer(String)}
     * or the {@link ManagementFactory#getPlatformMBeanServer()}
     */
    MBeanServer findMBeanServer();

    /**
     * When true, the located server is kept and reused.
     */
    boolean isCacheServer();

    void setCacheServer(boolean cacheServer);

    /**
     * Names the lookup last used to obtain the server.
     */
    String getFactoryType();

    String getDefaultDomain() throws InstanceNotFoundException;

    String getServerName();

    void setServerName(String serverName);

    ObjectName createObjectName(String name);

    /**
     * Lists the domains of the located server.
     */
    List<String> listDomains();

    Set<ObjectName> findNames(ObjectName objName);

    Set<ObjectName> findNames(ObjectName objName, QueryExp query);

    Set<ObjectInstance> findObjects(ObjectName objName);

    Set<ObjectInstance> findObjects(ObjectName objName, QueryExp query);
}
