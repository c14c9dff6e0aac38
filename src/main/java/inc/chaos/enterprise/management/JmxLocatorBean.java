/*
 * Finds an MBeanServer, optionally caching it, and forwards MBean lookups, invocations and name
 * queries to it. Every call goes through findMBeanServer, which reuses the first server found
 * while caching is on and otherwise searches each time. findServer first asks MBeanServerFactory
 * for servers with the configured agent id and takes the first. Any failure, including an empty
 * result, falls back to the platform server and records that in factoryType. Lookup, invoke and
 * ObjectName parsing failures are logged and rethrown as unchecked JmxError.
 */
package inc.chaos.enterprise.management;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Locate a MBeanServer via {@link MBeanServerFactory#findMBeanServer(String)}
 * or the {@link ManagementFactory#getPlatformMBeanServer()}
 *
 */
public class JmxLocatorBean implements JmxScout {
    private static final Logger log = LoggerFactory.getLogger(JmxLocatorBean.class);

    private String serverName = null;
    /**
     * Reports which lookup path supplied the server; it starts as the factory path and is changed
     * only by the fallback in findServer.
     */
    private String factoryType = "MBeanServerFactory.findMBeanServer";
    private boolean cacheServer = true;
    private MBeanServer mBeanServer;

    /**
     * find the MBean server via {@link MBeanServerFactory#findMBeanServer(String)}
     * or the {@link ManagementFactory#getPlatformMBeanServer()}
     */
    public MBeanServer findMBeanServer() {
        // cached unless caching is disabled, then searched every time
        if (cacheServer) {
            // With caching on, a server found here is kept until setCacheServer(false), even if
            // serverName changes later.
            if (mBeanServer == null) {
                mBeanServer = findServer();
            }
            return mBeanServer;
        }
        else {
            return findServer();
        }
    }

    /**
     * Find.
     *
     * @return MBean server
     */
    protected MBeanServer findServer() {
        try {
            // A null serverName makes MBeanServerFactory return every registered server; get(0)
            // throws when the list is empty, which leads into the fallback.
            return MBeanServerFactory.findMBeanServer(serverName).get(0);
        } catch (Exception e) {
            factoryType = "ManagementFactory.getPlatformMBeanServer";
            return ManagementFactory.getPlatformMBeanServer();
        }
    }

    public ObjectInstance locateMBean(ObjectName objectName) {
        try {
            return findMBeanServer().getObjectInstance(objectName);
        } catch (Exception e) {
            if (log.isErrorEnabled())
            log.error(e.getClass().getSimpleName() + " : " + e.getMessage(), e);
            // Any exception, checked or not, is wrapped in JmxError after logging, so callers need
            // not handle JMX checked exceptions.
            throw new JmxError(e);
        }
    }

    public MBeanInfo locateMBeanInfo(ObjectName objectName) {
        try {
            return findMBeanServer().getMBeanInfo(objectName);
        } catch (Exception e) {
            if (log.isErrorEnabled())
            log.error(e.getClass().getSimpleName() + " : " + e.getMessage(), e);
            throw new JmxError(e);
        }
    }

    public Object invokeMBean(ObjectName objectName, String operation, Object[] paras, String[] signature) {
        try {
            return findMBeanServer().invoke(objectName, operation, paras, signature);
        } catch (Exception e) {
            if (log.isErrorEnabled())
            log.error(e.getClass().getSimpleName() + " : " + e.getMessage(), e);
            throw new JmxError(e);
        }
    }

    @Override
    public List<String> listDomains() {
        final MBeanServer mbs = findMBeanServer();
        // Arrays.asList gives a fixed-size list backed by the domain array.
        return Arrays.asList(mbs.getDomains());
    }

    @Override
    public Set<ObjectName> findNames(ObjectName objName) {
        return findNames(objName, null);
    }

    @Override
    public Set<ObjectName> findNames(ObjectName objName, QueryExp query) {
        // A null query applies no filter, and a null name matches all MBeans.
        return findMBeanServer().queryNames(objName, query);
    }

    @Override
    public Set<ObjectInstance> findObjects(ObjectName objName) {
        return findObjects(objName, null);
    }

    @Override
    public Set<ObjectInstance> findObjects(ObjectName objName, QueryExp query) {
        return findMBeanServer().queryMBeans(objName, query);
    }

    public String getDefaultDomain() throws InstanceNotFoundException {
        return findMBeanServer().getDefaultDomain();
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public ObjectName createObjectName(String name) {
        try {
            return new ObjectName(name);
        } catch (Exception e) {
            if (log.isErrorEnabled())
            log.error(e.getClass().getSimpleName() + " : " + e.getMessage(), e);
            throw new JmxError(e);
        }
    }

    public String getFactoryType() {
        return factoryType;
    }

    public boolean isCacheServer() {
        return cacheServer;
    }

    public void setCacheServer(boolean cacheServer) {
        this.cacheServer = cacheServer;
        // Disabling caching drops the held server, so the next call searches again.
        if (!cacheServer)
            mBeanServer = null;
    }

    @Override
    public String toString() {
        return "JmxLocatorBean{" +
                "serverName='" + serverName + '\'' +
                ", factoryType='" + factoryType + '\'' +
                ", cacheServer=" + cacheServer +
                '}';
    }
}
