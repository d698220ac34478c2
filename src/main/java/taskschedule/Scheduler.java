package taskschedule;

import com.alibaba.android.onescheduler.task.InnerOneTask;

/**
 * Hands a task that a group has let through to an executor.
 */
public interface Scheduler {
    void schedule2(InnerOneTask task);
}
