package inc.chaos.scout;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Scout implementation for grabbing beans from an app-servers pool.
 * Caches context if cacheContext is set to true.
 */
public class ContextScout extends ContextScoutBase {

    /**
     * When true, one InitialContext is created lazily and reused for every lookup.
     */
    private boolean cacheContext = true;
    private Context context;

    public ContextScout() {
    }

    public ContextScout(String name) {
        super(name);
    }

    protected Context newContext() {
        try {
            return new InitialContext();
        } catch (NamingException e) {
            throw raiseError("InitialContext", e);
        }
    }

    protected Context getContext() {
        if (!cacheContext) return newContext();
        // The lazy creation is not synchronized, so concurrent first calls may each build a
        // context.
        if (context == null) {
            context = newContext();
        }
        return context;
    }

}
