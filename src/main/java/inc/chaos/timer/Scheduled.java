package inc.chaos.timer;

import java.io.Serializable;

/**
 * One scheduled job.
 */
public interface Scheduled {

    /**
     * The info given when the job was scheduled.
     */
    Serializable getData();

    /**
     * Milliseconds until the next timeout.
     */
    long getRemaining();

    /**
     * The next timeout in epoch milliseconds.
     */
    Long getNext();

    void cancel();
}
