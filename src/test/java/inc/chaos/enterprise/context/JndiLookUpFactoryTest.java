/*
 * Tests how JndiLookUpFactory looks up one string bound in the default JNDI context. Lookups go by
 * a preset name and type, through a context passed in, and by class and name in a context built
 * from properties. A ClassCastException is expected when the bound object is not of the type asked
 * for.
 */
package inc.chaos.enterprise.context;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

public class JndiLookUpFactoryTest {

	@BeforeClass
	public static void bind() throws NamingException {
		new InitialContext().rebind("greeting", "hello");
	}

	@Test
	public void looksUpTheSetNameNarrowedOrAsBound() throws NamingException {
		JndiLookUpFactory factory = new JndiLookUpFactory("greeting", CharSequence.class);
		assertEquals("hello", factory.lookUp());

		factory = new JndiLookUpFactory(new InitialContext());
		factory.setJndiName("greeting");
		assertEquals("hello", factory.lookUp());
	}

	@Test
	public void looksUpByClassAndNameInAContextFromProps() throws NamingException {
		Properties props = new Properties();
		props.setProperty(InitialContext.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
		// The shared flag makes this memory context see the binding made in bind().
		props.setProperty("org.osjava.sj.jndi.shared", "true");
		JndiLookUpFactory factory = new JndiLookUpFactory();
		factory.setProps(props);

		CharSequence greeting = factory.lookUp(CharSequence.class, "greeting");

		assertEquals("hello", greeting);
		// A null class returns the object as it was bound.
		assertEquals("hello", factory.lookUp(null, "greeting"));
	}

	@Test(expected = ClassCastException.class)
	public void narrowingToAnotherTypeFails() throws NamingException {
		new JndiLookUpFactory().lookUp(Integer.class, "greeting");
	}
}
