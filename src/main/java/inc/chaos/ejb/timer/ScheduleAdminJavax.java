/*
 * Implements scheduling administration on an EJB TimerService that a subclass supplies through
 * getTimerService. The four schedule methods create single-shot or repeating timers that carry a
 * serializable info payload, and wrap each timer in a ScheduledJavax. clearAll cancels the timers
 * that findJobs reports from the same service.
 */
package inc.chaos.ejb.timer;

import inc.chaos.timer.ScheduleAdmin;
import inc.chaos.timer.Scheduled;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ScheduleAdminJavax extends ScheduleJavaxBase implements ScheduleAdmin {
    final Logger log = LoggerFactory.getLogger(ScheduleAdminJavax.class);

    /**
     * The delay is in milliseconds from now; the Date overload below fixes an absolute expiry time
     * instead.
     */
    public Scheduled scheduleSingle(long millisFromNow, Serializable info) {
        return new ScheduledJavax(getTimerService().createTimer(millisFromNow, info));
    }

    public Scheduled scheduleSingle(Date timeout, Serializable info) {
        return new ScheduledJavax(getTimerService().createTimer(timeout, info));
    }

    /**
     * The first expiry comes after millisFromNow and then repeats every interval milliseconds; for
     * example, 1000 and 60000 fire at 1 s, 61 s, 121 s and so on.
     */
    public Scheduled scheduleMulti(final long millisFromNow, final long interval, final Serializable info) {
        return new ScheduledJavax(getTimerService().createTimer(millisFromNow, interval, info));
    }

    public Scheduled scheduleMulti(final Date timeout, final long interval, final Serializable info) {
        return new ScheduledJavax(getTimerService().createTimer(timeout, interval, info));
    }

    /**
     * Returns the number of timers actually canceled, which can be lower than the number found;
     * when there are no timers it returns 0.
     */
    public int clearAll() {
        int count = 0;
        final List<ScheduledJavax> jobs = findJobs();
        if (log.isDebugEnabled()) {
            log.debug("Canceling " + jobs.size() + " job(s)");
        }
        for (final ScheduledJavax job : jobs) {
            // A cancel that throws, such as for a timer that expired meanwhile, is logged and not
            // counted; the later jobs are still canceled.
            try {
                job.cancel();
            } catch (final RuntimeException e) {
                log.warn("Job not canceled " + job + " : " + e);
                continue;
            }
            if (log.isDebugEnabled()) {
                // count is logged before it is incremented, so the logged index starts at 0.
                log.debug("Job[" + count + "] canceled =  " + job);
            }
            count++;
        }
        return count;
    }
}
