/*
 * Lists the timers of a subclass-supplied TimerService as Scheduled wrappers. findJobs builds a
 * new list on each call, sized to the current timer count and empty when there are none.
 */
package inc.chaos.ejb.timer;

import inc.chaos.timer.Schedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ejb.Timer;
import javax.ejb.TimerService;

public abstract class ScheduleJavaxBase implements Schedule {

    /**
     * Every timer operation here and in the subclasses goes through this accessor.
     */
    public abstract TimerService getTimerService();

    public List<ScheduledJavax> findJobs() {
        final Collection<Timer> timers = getTimerService().getTimers();
        final ArrayList<ScheduledJavax> jobs = new ArrayList<ScheduledJavax>(timers.size());
        for (final Timer timer : timers) {
            jobs.add(new ScheduledJavax(timer));
        }
        return jobs;
    }
}
