/*
 * Stand-in for an EJB container's javax.ejb.Timer, for the tests: it holds its info and works out
 * its next timeout and remaining time from its start and interval (0 for a single timeout).
 * Members that nothing here calls throw UnsupportedOperationException.
 */
package ejbhost;

import java.io.Serializable;
import java.util.Date;

import javax.ejb.ScheduleExpression;
import javax.ejb.Timer;
import javax.ejb.TimerHandle;

public class HostTimer implements Timer {

    private final HostTimerService service;
    private final long start;
    private final long interval;
    private final Serializable info;

    HostTimer(HostTimerService service, long start, long interval, Serializable info) {
        this.service = service;
        this.start = start;
        this.interval = interval;
        this.info = info;
    }

    /**
     * Cancelling twice is silent here, whereas javax.ejb.Timer throws NoSuchObjectLocalException
     * for a cancelled timer.
     */
    public void cancel() {
        service.remove(this);
    }

    public long getTimeRemaining() {
        return getNextTimeout().getTime() - System.currentTimeMillis();
    }

    public Date getNextTimeout() {
        long now = System.currentTimeMillis();
        if (interval <= 0 || now < start) {
            return new Date(start);
        }
        return new Date(start + ((now - start) / interval + 1) * interval);
    }

    public Serializable getInfo() {
        return info;
    }

    public ScheduleExpression getSchedule() {
        throw new UnsupportedOperationException();
    }

    public boolean isPersistent() {
        throw new UnsupportedOperationException();
    }

    public boolean isCalendarTimer() {
        throw new UnsupportedOperationException();
    }

    public TimerHandle getHandle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "HostTimer{" + info + '}';
    }
}
