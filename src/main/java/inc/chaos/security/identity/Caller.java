package inc.chaos.security.identity;

import java.io.Serializable;

/**
 * The caller of a service.
 */
public interface Caller {

    /**
     * For the EJB-backed caller this equals getName, the principal's name.
     */
    Serializable getUserId();

    String getName();

    boolean inRole(String name);
}
