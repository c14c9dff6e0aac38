/*
 * Collects JMX constructor, attribute, operation and notification descriptors in mutable lists and
 * turns them into an MBeanInfo. It also offers static factories for the individual descriptor
 * types. Callers create it from a class or bean, chain the add methods with results of attribute,
 * operation and parameter, then call createMBeanInfo, as JmxUtils does. The stored fqn becomes the
 * MBeanInfo class name and the stored name becomes its description. Lists are copied into arrays
 * only when createMBeanInfo runs, so adds made afterwards do not change an MBeanInfo already
 * built.
 */
package inc.chaos.enterprise.management;

import inc.chaos.string.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmxInfo implements JmxInfoFactory {
    private static final Logger log = LoggerFactory.getLogger(JmxInfo.class);
    /**
     * Int copies of the JMX impact codes for the operation overloads that take a plain int; the
     * impact enum below carries the same codes for operationMethod.
     */
    public static final int IMPACT_ACTION_INFO = MBeanOperationInfo.ACTION_INFO;
    public static final int IMPACT_ACTION = MBeanOperationInfo.ACTION;
    public static final int IMPACT_INFO = MBeanOperationInfo.INFO;
    private String fqn;
    private String name;

    /**
     * Operation impact codes as enum
     */
    public enum impact {
        ACTION(MBeanOperationInfo.ACTION),
        ACTION_INFO(MBeanOperationInfo.ACTION_INFO),
        INFO(MBeanOperationInfo.INFO);

        /**
         * JMX impact code that operationMethod passes on to MBeanOperationInfo.
         */
        public final int code;

        impact(int code) {
            this.code = code;
        }
    }

    /**
     * The getters expose these lists directly and the setters replace them; each must be non-null
     * whenever createMBeanInfo or toString runs.
     */
    private List<MBeanConstructorInfo> constructors = new ArrayList<MBeanConstructorInfo>();
    private List<MBeanAttributeInfo> atribs = new ArrayList<MBeanAttributeInfo>();
    private List<MBeanOperationInfo> ops = new ArrayList<MBeanOperationInfo>();
    private List<MBeanNotificationInfo> notis = new ArrayList<MBeanNotificationInfo>();

    public JmxInfo() {
    }

    public JmxInfo(String fqn, String name) {
        this.fqn = fqn;
        this.name = name;
    }

    public JmxInfo(Class type, String name) {
        this(type.getName(), name);
    }

    /**
     * Uses the class name as fqn and the simple name as name; for example, JmxUtils gives fqn
     * inc.chaos.enterprise.management.JmxUtils and name JmxUtils.
     */
    public JmxInfo(Class type) {
        this(type.getName(), type.getSimpleName());
    }

    /**
     * Uses the runtime class of the bean, so a subclass instance yields the subclass name.
     */
    public JmxInfo(Object bean, String name) {
        this(bean.getClass().getName(), name);
    }

    public JmxInfo(Object bean) {
        this(bean.getClass());
    }

    /**
     * Each add returns this, so descriptors can be chained before createMBeanInfo.
     */
    public JmxInfo add(MBeanConstructorInfo info) {
        constructors.add(info);
        return this;
    }

    public JmxInfo add(MBeanAttributeInfo info) {
        atribs.add(info);
        return this;
    }

    public JmxInfo add(MBeanOperationInfo info) {
        ops.add(info);
        return this;
    }

    public JmxInfo add(MBeanNotificationInfo info) {
        notis.add(info);
        return this;
    }

    public String getFqn() {
        return fqn;
    }

    public void setFqn(String fqn) {
        this.fqn = fqn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MBeanConstructorInfo> getConstructors() {
        return constructors;
    }

    public void setConstructors(List<MBeanConstructorInfo> constructors) {
        this.constructors = constructors;
    }

    public List<MBeanAttributeInfo> getAtribs() {
        return atribs;
    }

    public void setAtribs(List<MBeanAttributeInfo> atribs) {
        this.atribs = atribs;
    }

    public List<MBeanOperationInfo> getOps() {
        return ops;
    }

    public void setOps(List<MBeanOperationInfo> ops) {
        this.ops = ops;
    }

    public List<MBeanNotificationInfo> getNotis() {
        return notis;
    }

    public void setNotis(List<MBeanNotificationInfo> notis) {
        this.notis = notis;
    }

    /**
     * Builds an MBeanInfo with empty descriptor arrays from the given fqn and name; neither the
     * bean argument nor this object's lists are read.
     */
    public MBeanInfo createInfo(String fqn, String name, Object bean) {
        return newMBeanInfo(fqn, name, null, null, null, null);
    }

    /**
     * Same as above, but with the bean's class name as fqn and its simple name as description.
     */
    public MBeanInfo createInfo(Object bean) {
        return newMBeanInfo(bean.getClass().getName(), bean.getClass().getSimpleName(), null, null, null, null);
    }

    /**
     * Copies each list into an array sized to it, so the result is a snapshot of the descriptors
     * added so far.
     */
    public MBeanInfo createMBeanInfo() {
        return newMBeanInfo(fqn, name,
                constructors.toArray(new MBeanConstructorInfo[constructors.size()]),
                atribs.toArray(new MBeanAttributeInfo[atribs.size()]),
                ops.toArray(new MBeanOperationInfo[ops.size()]),
                notis.toArray(new MBeanNotificationInfo[notis.size()]));
    }

    @Override
    public String toString() {
        return "JmxInfo{" +
                ", name='" + name + '\'' +
                ", cons=" + constructors.size() +
                ", atribs=" + atribs.size() +
                ", ops=" + ops.size() +
                ", notis=" + notis.size() +
                '}';
    }

    /**
     * Parameters come constructor-first, but MBeanInfo expects attributes before constructors, so
     * the arrays are reordered here. Name is passed as the MBeanInfo description, and a null array
     * is replaced by an empty one.
     */
    public static MBeanInfo newMBeanInfo(String fqn, String name,
                                         MBeanConstructorInfo[] consInfo,
                                         MBeanAttributeInfo[] atribs,
                                         MBeanOperationInfo[] ops,
                                         MBeanNotificationInfo[] notis) {
        return new MBeanInfo(fqn, name,
                (atribs != null ? atribs : new MBeanAttributeInfo[0]),
                (consInfo != null ? consInfo : new MBeanConstructorInfo[0]),
                (ops != null ? ops : new MBeanOperationInfo[0]),
                (notis != null ? notis : new MBeanNotificationInfo[0]));
    }

    /**
     * MBeanAttributeInfo rejects isIs true unless the attribute is readable and its type is
     * boolean or java.lang.Boolean.
     */
    public static MBeanAttributeInfo attribute(String name,
                                               String type,
                                               String display,
                                               boolean read,
                                               boolean write,
                                               boolean isIs) {
        return new MBeanAttributeInfo(name, type, display, read, write, isIs);
    }

    /**
     * Takes the type name from the class and never marks the attribute as an is-getter.
     */
    public static MBeanAttributeInfo attribute(String name,
                                               Class type,
                                               String display,
                                               boolean read,
                                               boolean write) {
        return new MBeanAttributeInfo(name, type.getName(), display, read, write, false);
    }

    public static MBeanAttributeInfo attribute(String name,
                                               Class type,
                                               boolean read,
                                               boolean write) {
        // Derives the description from the name through StringUtil.changeFirstCharacterCase.
        return new MBeanAttributeInfo(name, type.getName(), StringUtil.changeFirstCharacterCase(true, name), read, write, false);
    }

    /**
     * The sign argument becomes the operation description, not its signature; the signature is the
     * paras array and type is the return type name.
     */
    public static MBeanOperationInfo operation(String name,
                                               String type,
                                               String sign,
                                               int impact,
                                               MBeanParameterInfo... paras) {
        return new MBeanOperationInfo(name, sign, paras, type, impact);
    }

    public static MBeanOperationInfo operation(String name,
                                               Class type,
                                               String sign,
                                               int impact,
                                               MBeanParameterInfo... paras) {
        return new MBeanOperationInfo(name, sign, paras, type.getName(), impact);
    }

    /**
     * Derives the description from the name; called with no parameters it describes a no-arg
     * operation, which is how operationMethod uses it.
     */
    public static MBeanOperationInfo operation(String name,
                                               Class type,
                                               int impact,
                                               MBeanParameterInfo... paras) {
        return new MBeanOperationInfo(name,
                StringUtil.changeFirstCharacterCase(true, name),
                paras, type.getName(), impact);
    }

    /**
     * The standard JMX constructor treats the first argument as the description and reads the
     * operation name, parameters and return type from the method by reflection.
     */
    public static MBeanOperationInfo operation(String name, Method method) {
        return new MBeanOperationInfo(name, method);
    }

    /**
     * Passes the method name through StringUtil.changeFirstCharacterCase and uses the result as
     * the description.
     */
    public static MBeanOperationInfo operation(Method method) {
        return new MBeanOperationInfo(StringUtil.changeFirstCharacterCase(true, method.getName()), method);
    }

    /**
     * Looks up a public no-arg method, including inherited ones, and describes it by reflection.
     * If none exists, it logs a warning and returns a descriptor with the same name, return type
     * java.lang.Exception, the exception text as description, ACTION_INFO impact and no
     * parameters, so the MBeanInfo still lists the name.
     */
    public static MBeanOperationInfo operationMethodSun(String name, Class beanClass) {
        try {
            Method method = beanClass.getMethod(name);
            return operation(method);
        } catch (NoSuchMethodException e) {
            String msg = e.getClass().getSimpleName() + " : " + e.getMessage();
            if (log.isWarnEnabled())
                log.warn(msg, e);
            return operation(name, Exception.class, msg, MBeanOperationInfo.ACTION_INFO, new MBeanParameterInfo[0]);
        }
    }

    /**
     * Same lookup, but only the return type is taken from the method; the description comes from
     * the name and the impact from the enum. The failure path matches operationMethodSun.
     */
    public static MBeanOperationInfo operationMethod(String name, Class beanClass, JmxInfo.impact impact) {
        try {
            Method method = beanClass.getMethod(name);
            return operation(name, method.getReturnType(), impact.code);
        } catch (NoSuchMethodException e) {
            String msg = e.getClass().getSimpleName() + " : " + e.getMessage();
            if (log.isWarnEnabled())
                log.warn(msg, e);
            return operation(name, Exception.class, msg, MBeanOperationInfo.ACTION_INFO, new MBeanParameterInfo[0]);
        }
    }

    public static MBeanParameterInfo parameter(String name, String type, String desc) {
        return new MBeanParameterInfo(name, type, desc);
    }

    public static MBeanParameterInfo parameter(String name, Class type, String desc) {
        return new MBeanParameterInfo(name, type.getName(), desc);
    }

    /**
     * Without a description, the name passed through StringUtil.changeFirstCharacterCase is used
     * instead.
     */
    public static MBeanParameterInfo parameter(String name, String type) {
        return parameter(name, type, StringUtil.changeFirstCharacterCase(true, name));
    }

    public static MBeanParameterInfo parameter(String name, Class type) {
        return parameter(name, type.getName(), StringUtil.changeFirstCharacterCase(true, name));
    }

    /**
     * Returns the array Java builds from the varargs, which is empty when called without
     * arguments.
     */
    public static MBeanParameterInfo[] paras(MBeanParameterInfo... paras) {
        return paras;
    }
}
