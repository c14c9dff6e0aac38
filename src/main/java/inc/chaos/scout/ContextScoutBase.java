/*
 * Looks up beans by name in a JNDI Context that the subclass supplies through getContext, casting
 * the result to the caller's type. Naming failures become a ScoutRunError carrying this class's
 * simple name and the looked-up name.
 */
package inc.chaos.scout;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Common functionality for Scouts that use a context to find beans
 */
public abstract class ContextScoutBase extends ScoutBase {

    protected ContextScoutBase() {
    }

    protected ContextScoutBase(String name) {
        super(name);
    }

    public <B> B find(String name, Class<B> cls) {
        try {
            // The cast is unchecked under erasure, so a bean of another type fails with
            // ClassCastException where the caller assigns it, not here.
            return (B)getContext().lookup(name);
        } catch (NamingException e) {
            throw raiseError(name, e);
        }
    }

    protected ScoutRunError raiseError(String name, NamingException e) {
        return new ScoutRunError(getClass().getSimpleName(), name, e);
    }

    protected abstract Context getContext();
}
