package inc.chaos.error;

/**
 * Unchecked error of the system; its message is a message key.
 */
public class SystemError extends RuntimeException {

    /**
     * The key is kept as the exception message and is not resolved to text.
     */
    public SystemError(String msgKey) {
        super(msgKey);
    }

    public SystemError(String msgKey, Throwable cause) {
        super(msgKey, cause);
    }

    public SystemError(Throwable cause) {
        super(cause);
    }
}
