/*
 * Concrete scheduler whose TimerService is injected through the setter; until it is set,
 * getTimerService returns null and each scheduling call throws NullPointerException.
 */
package inc.chaos.ejb.timer;

import javax.ejb.TimerService;

public class ScheduledEjb extends ScheduleAdminJavax {

    private TimerService timerService;

    @Override
    public TimerService getTimerService() {
        return timerService;
    }

    public void setTimerService(final TimerService timerService) {
        this.timerService = timerService;
    }
}
