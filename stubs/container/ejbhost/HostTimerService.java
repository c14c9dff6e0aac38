/*
 * Stand-in for an EJB container's javax.ejb.TimerService, for the tests: it keeps the timers it
 * creates until they are cancelled, and fires none. Members that nothing here calls throw
 * UnsupportedOperationException.
 */
package ejbhost;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ejb.ScheduleExpression;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;

public class HostTimerService implements TimerService {

    private final List<Timer> timers = new ArrayList<Timer>();

    /**
     * No argument is checked: a negative duration is accepted and a null date fails with
     * NullPointerException. The EJB TimerService throws IllegalArgumentException for both.
     */
    public Timer createTimer(long duration, Serializable info) {
        return createTimer(new Date(System.currentTimeMillis() + duration), 0, info);
    }

    public Timer createTimer(long initialDuration, long intervalDuration, Serializable info) {
        return createTimer(new Date(System.currentTimeMillis() + initialDuration), intervalDuration, info);
    }

    public Timer createTimer(Date expiration, Serializable info) {
        return createTimer(expiration, 0, info);
    }

    public Timer createTimer(Date initialExpiration, long intervalDuration, Serializable info) {
        Timer timer = new HostTimer(this, initialExpiration.getTime(), intervalDuration, info);
        timers.add(timer);
        return timer;
    }

    void remove(Timer timer) {
        timers.remove(timer);
    }

    public Collection<Timer> getTimers() {
        return new ArrayList<Timer>(timers);
    }

    public Timer createSingleActionTimer(long duration, TimerConfig timerConfig) {
        throw new UnsupportedOperationException();
    }

    public Timer createIntervalTimer(long initialDuration, long intervalDuration, TimerConfig timerConfig) {
        throw new UnsupportedOperationException();
    }

    public Timer createSingleActionTimer(Date expiration, TimerConfig timerConfig) {
        throw new UnsupportedOperationException();
    }

    public Timer createIntervalTimer(Date initialExpiration, long intervalDuration, TimerConfig timerConfig) {
        throw new UnsupportedOperationException();
    }

    public Timer createCalendarTimer(ScheduleExpression schedule) {
        throw new UnsupportedOperationException();
    }

    public Timer createCalendarTimer(ScheduleExpression schedule, TimerConfig timerConfig) {
        throw new UnsupportedOperationException();
    }

    public Collection<Timer> getAllTimers() {
        throw new UnsupportedOperationException();
    }
}
