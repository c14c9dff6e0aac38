/*
 * Tests that JmxInfo assembles an MBeanInfo for JmxUtils from attribute, operation and parameter
 * infos. Each description is derived by upper-casing the first letter of a name, so size gives
 * Size and newSize gives NewSize. The class's simple name serves as the bean's description.
 */
package inc.chaos.enterprise.management;

import static org.junit.Assert.assertEquals;

import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;

import org.junit.Test;

public class JmxInfoTest {

    @Test
    public void buildsMBeanInfoFromInfos() {
        MBeanInfo info = new JmxInfo(JmxUtils.class)
                .add(JmxInfo.attribute("size", Integer.class, true, false))
                .add(JmxInfo.operation("resize", Void.class, JmxInfo.IMPACT_ACTION, JmxInfo.parameter("newSize", int.class)))
                .add(JmxInfo.operationMethodSun("test", JmxUtils.class))
                .add(JmxInfo.operationMethodSun("missing", JmxUtils.class))
                .createMBeanInfo();

        assertEquals(JmxUtils.class.getName(), info.getClassName());
        assertEquals("JmxUtils", info.getDescription());
        assertEquals("Size", info.getAttributes()[0].getDescription());
        MBeanOperationInfo resize = info.getOperations()[0];
        assertEquals("Resize", resize.getDescription());
        assertEquals("NewSize", resize.getSignature()[0].getDescription());
        assertEquals("int", resize.getSignature()[0].getType());
        assertEquals("test", info.getOperations()[1].getName());
        assertEquals("Test", info.getOperations()[1].getDescription());
        assertEquals(Exception.class.getName(), info.getOperations()[2].getReturnType());
        // No constructors are added, and the operations keep the order in which they were added.
        assertEquals(0, info.getConstructors().length);
    }
}
