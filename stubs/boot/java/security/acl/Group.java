/*
 * Stand-in for java.security.acl.Group, which left the JDK in Java 14. It goes on the boot class
 * path (-Xbootclasspath/a:target/boot-classes), so that the login modules and the JBoss principal
 * classes find it at run time; only the members that are called are declared.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface Group extends Principal {

    boolean addMember(Principal user);

    Enumeration<? extends Principal> members();
}
