/*
 * Error type for JMX failures; the constructors without a key use ERR_JMX as the message key, and
 * the others let the caller choose the key, each with an optional cause.
 */
package inc.chaos.enterprise.management;

import inc.chaos.error.SystemError;

public class JmxError extends SystemError {

    public static final String ERR_JMX = "ERR_JMX";

    public JmxError() {
        super(ERR_JMX);
    }

    public JmxError(final Throwable cause) {
        super(ERR_JMX, cause);
    }

    public JmxError(final String msgKey) {
        super(msgKey);
    }

    public JmxError(final String msgKey, final Throwable cause) {
        super(msgKey, cause);
    }
}
