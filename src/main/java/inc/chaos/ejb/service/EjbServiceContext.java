/*
 * Adapts an EJB container context to the ServiceContext contract: rollback marks the current
 * transaction rollback-only, and getCaller exposes the caller principal and role checks. Each
 * getCaller call builds a new inner caller that reads the principal from the same context on every
 * call, so nothing is cached between calls. The context field is transient and is not part of any
 * serialized form.
 */
package inc.chaos.ejb.service;

import inc.chaos.security.identity.Caller;
import inc.chaos.security.identity.CallerBase;
import inc.chaos.service.ServiceContext;

import java.io.Serializable;

import javax.ejb.EJBContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EjbServiceContext implements ServiceContext {
    private final transient EJBContext ejbContext;

    public EjbServiceContext(EJBContext ejbContext) {
        this.ejbContext = ejbContext;
    }

    public EJBContext getEjbContext() {
        return ejbContext;
    }

    private static final Logger log = LoggerFactory.getLogger(EjbServiceContext.class);

    public Logger log() {
        return log;
    }

    /**
     * Nothing is undone here; setRollbackOnly only marks the current transaction so that the
     * container rolls it back when the transaction ends.
     */
    public void rollback() {
        getEjbContext().setRollbackOnly();
    }

    public Caller getCaller() {
        return new EjbCaller();
    }

    /**
     * As an inner class, each caller is bound to the enclosing context, and getUserId and getName
     * return the same principal name.
     */
    public class EjbCaller extends CallerBase implements Caller {
        public Serializable getUserId() {
            // The user id is the principal's name, so principals with different names never share
            // an id.
            return getEjbContext().getCallerPrincipal().getName();
        }

        public String getName() {
            return getEjbContext().getCallerPrincipal().getName();
        }

        public boolean inRole(String name) {
            return getEjbContext().isCallerInRole(name);
        }
    }
}
