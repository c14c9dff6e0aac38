package inc.chaos.security.identity;

/**
 * Base for Caller implementations.
 */
public abstract class CallerBase implements Caller {
}
