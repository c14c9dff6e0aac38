/*
 * Supplies the bulk attribute methods of a JMX dynamic MBean by looping over the single
 * getAttribute and setAttribute that a subclass must provide. Both bulk methods reject a null
 * argument with RuntimeOperationsException and return an empty list for empty input. Any attribute
 * whose call throws is skipped after its stack trace is printed, so the returned list can be
 * shorter than the request.
 */
package inc.chaos.enterprise.mbeans;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanException;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;

public abstract class DynamicMBeanBase
        implements DynamicMBean {

    public AttributeList getAttributes(String[] attribNames) {
        if (attribNames == null) throw new RuntimeOperationsException(
                new IllegalArgumentException("attributeNames[] cannot be null"),
                "Cannot invoke a getter of " + this.getClass().getName());

        AttributeList result = new AttributeList();
        if (attribNames.length == 0)
            return result;
        // Results keep the request order, and a name whose getAttribute throws is simply left out
        // instead of failing the whole call.
        for (String attribName : attribNames) {
            try {
                Object value = getAttribute(attribName);
                result.add(new Attribute(attribName, value));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return result;
    }

    public AttributeList setAttributes(AttributeList attributes) {
        if (attributes == null) throw new RuntimeOperationsException(
                new IllegalArgumentException("AttributeList attributes cannot be null"),
                "Cannot invoke a setter of " + this.getClass().getName());
        AttributeList result = new AttributeList();
        if (attributes.isEmpty()) return result;

        for (Object element : attributes) {
            Attribute attribute = (Attribute)element;
            try {
                setAttribute(attribute);

                // The value is read back after setting, so the result reports what getAttribute
                // returns now, which may differ from the value sent.
                String s = attribute.getName();
                Object obj = getAttribute(s);

                result.add(new Attribute(s, obj));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return result;
    }

    public Object invoke(String name, Object[] params, String[] signature)
            throws MBeanException, ReflectionException {
        // Every call lands here unless a subclass overrides invoke, and it fails with an unchecked
        // UnsupportedOperationException rather than a declared MBeanException.
        throw new UnsupportedOperationException("[ww] DynamicMBeanBase.invoke needs to be implemented in extending class");
    }

}
