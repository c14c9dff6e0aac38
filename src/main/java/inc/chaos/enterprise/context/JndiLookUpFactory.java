/*
 * Looks up objects by JNDI name and, when a narrow class is set, narrows the result with
 * PortableRemoteObject.narrow. The InitialContext is created lazily from props on first use unless
 * one was injected, so setProps only takes effect if it is called before the first lookup.
 * lookUp() uses the configured name and class, while the generic overload uses only its arguments
 * and ignores those fields.
 */
package inc.chaos.enterprise.context;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class JndiLookUpFactory{
	private Properties props;
	private Class narrowClass;
	private InitialContext jndiContext;
	private String jndiName;
	
	public JndiLookUpFactory(){}
	
	public JndiLookUpFactory(final InitialContext jndiContext){
		this.jndiContext = jndiContext;
	}
    
    public JndiLookUpFactory(String jndiName, final Class narrowClass){
        this.jndiName = jndiName;
        this.narrowClass = narrowClass;
    }
	
	/**
	 * A ClassCastException from narrow means the object cannot be narrowed to the configured
	 * class.
	 */
	public Object lookUp() throws NamingException {
        Object ref = getJndiContext().lookup(jndiName);
		try {
            if(narrowClass == null){
                return ref;
            }
			return PortableRemoteObject.narrow(ref, narrowClass);
		} catch (ClassCastException e) {
			throw (e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T> T lookUp(final Class<T> narrowClass, String jndiName) throws NamingException {
	    Object ref = getJndiContext().lookup(jndiName);
	    try {
            if(narrowClass == null){
                return (T)ref;
            }
	        return (T) PortableRemoteObject.narrow(ref, narrowClass);
	    } catch (ClassCastException e) {
	        throw (e);
	    }  
	}
	
	/**
	 * With props still null, the InitialContext reads its environment from system properties and
	 * resource files; the created context is kept and reused for every later lookup.
	 */
	public InitialContext getJndiContext() throws NamingException {
		if(jndiContext == null){
			jndiContext =  new InitialContext(props); 
		}
		return jndiContext;
	}
	public void setProps(Properties props) {
		this.props = props;
	}
	
	public void setNarrowClass(final Class narrowClass){
		this.narrowClass = narrowClass;
	}
	
	@SuppressWarnings("unchecked")
	public void setNarrowClassName(final String name) throws ClassNotFoundException {
		this.narrowClass = Class.forName(name);
	}

	public void setJndiContext(final InitialContext jndiContext) {
		this.jndiContext = jndiContext;
	}
	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}
	
	
}
