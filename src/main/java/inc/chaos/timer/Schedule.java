package inc.chaos.timer;

import java.util.List;

/**
 * Read side of a schedule: the jobs it holds.
 */
public interface Schedule {

    /**
     * The wildcard lets implementations return lists of their own Scheduled type.
     */
    List<? extends Scheduled> findJobs();
}
