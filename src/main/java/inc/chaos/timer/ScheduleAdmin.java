package inc.chaos.timer;

import java.io.Serializable;
import java.util.Date;

/**
 * Creates and clears scheduled jobs.
 */
public interface ScheduleAdmin {

    /**
     * Fires once, millisFromNow milliseconds after the call.
     */
    Scheduled scheduleSingle(long millisFromNow, Serializable info);

    Scheduled scheduleSingle(Date timeout, Serializable info);

    /**
     * The first timeout comes after millisFromNow, then it repeats every interval milliseconds.
     */
    Scheduled scheduleMulti(long millisFromNow, long interval, Serializable info);

    Scheduled scheduleMulti(Date timeout, long interval, Serializable info);

    /**
     * Cancels every job and returns how many were cancelled.
     */
    int clearAll();
}
