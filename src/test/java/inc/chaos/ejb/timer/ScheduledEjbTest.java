/*
 * Tests ScheduledEjb on a host timer service: single and repeating jobs are scheduled by delay or
 * by date. The test reads their data and timeouts back, then finds, cancels and clears the jobs.
 */
package inc.chaos.ejb.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ejbhost.HostTimerService;
import inc.chaos.timer.Scheduled;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

public class ScheduledEjbTest {

    private final ScheduledEjb schedule = new ScheduledEjb();

    @Before
    public void setUp() {
        // A new timer service is set before each test, so no timers carry over between tests.
        schedule.setTimerService(new HostTimerService());
    }

    @Test
    public void schedulesFindsAndCancelsJobs() {
        long now = System.currentTimeMillis();
        Scheduled single = schedule.scheduleSingle(60000, "single");
        Scheduled byDate = schedule.scheduleSingle(new Date(now + 120000), "byDate");
        schedule.scheduleMulti(30000, 1000, "multi");
        schedule.scheduleMulti(new Date(now + 5000), 1000, "multiByDate");

        assertEquals("single", single.getData());
        // The check uses a window instead of exactly 60000, because time passes between scheduling
        // and reading.
        assertTrue(single.getRemaining() > 50000 && single.getRemaining() <= 60000);
        assertEquals(now + 120000, byDate.getNext().longValue());
        assertEquals(4, schedule.findJobs().size());

        byDate.cancel();
        assertEquals(3, schedule.findJobs().size());
        // clearAll counts only the three jobs still active after the cancel.
        assertEquals(3, schedule.clearAll());
        assertTrue(schedule.findJobs().isEmpty());
    }

    @Test
    public void clearAllWithNoTimersGivesZero() {
        assertEquals(0, schedule.clearAll());
    }

    @Test
    public void repeatingTimerReportsItsDataAndNextTimeoutInTheFuture() {
        // The first timeout lies 2.5 s in the past with a 1 s interval. The next due time is
        // therefore expected within the coming second, so the remaining time never exceeds one
        // interval.
        schedule.scheduleMulti(new Date(System.currentTimeMillis() - 2500), 1000, "tick");

        Scheduled job = schedule.findJobs().get(0);
        long now = System.currentTimeMillis();
        assertEquals("tick", job.getData());
        assertTrue(job.getNext() > now);
        assertTrue(job.getRemaining() <= 1000);
    }
}
