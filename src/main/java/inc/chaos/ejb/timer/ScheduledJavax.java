/*
 * Wraps one EJB Timer as a Scheduled job and passes each call straight through to that timer.
 */
package inc.chaos.ejb.timer;

import inc.chaos.timer.Scheduled;

import java.io.Serializable;
import java.util.Date;

import javax.ejb.Timer;

public class ScheduledJavax implements Scheduled {

    private final Timer ejbTimer;

    public ScheduledJavax(final Timer ejbTimer) {
        this.ejbTimer = ejbTimer;
    }

    public Serializable getData() {
        return ejbTimer.getInfo();
    }

    /**
     * Milliseconds left until the next expiry, as reported by the timer.
     */
    public long getRemaining() {
        return ejbTimer.getTimeRemaining();
    }

    /**
     * The return type is a boxed Long so that a null next-timeout date maps to null instead of
     * being unboxed; otherwise the value is epoch milliseconds.
     */
    public Long getNext() {
        Date date = ejbTimer.getNextTimeout();
        return (date != null) ? date.getTime() : null;
    }

    @Override
    public String toString() {
        return "Scheduled{" + ejbTimer + '|' + getClass().getSimpleName() + '}';
    }

    public void cancel() {
        ejbTimer.cancel();
    }
}
