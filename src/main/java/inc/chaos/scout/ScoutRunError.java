package inc.chaos.scout;

import inc.chaos.error.SystemError;

import javax.naming.NamingException;

/**
 * A scout failed to find a name.
 */
public class ScoutRunError extends SystemError {

    /**
     * The message reads "<scoutName> failed to find <name>", and the NamingException stays as the
     * cause.
     */
    public ScoutRunError(String scoutName, String name, NamingException cause) {
        super(scoutName + " failed to find " + name, cause);
    }
}
