/*
 * Builds objects by reflection: a class given by name is first loaded with Class.forName, then
 * instantiated through its no-argument constructor. Any failure, including a missing class or
 * constructor, becomes a SystemError that names the class and keeps the cause.
 */
package inc.chaos.object;

import inc.chaos.error.SystemError;

/**
 * Creates objects and loads classes by reflection; failures come out as SystemError.
 */
public class ObjectFactory {

    public Object createObject(Class type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new SystemError("Cannot create " + type.getName(), e);
        }
    }

    public Object createObject(String className) {
        return createObject(loadClass(className));
    }

    public Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new SystemError("Class not found " + className, e);
        }
    }
}
