package taskschedule;

import com.alibaba.android.onescheduler.Priority;
import com.alibaba.android.onescheduler.TaskType;

/**
 * The settable parts of a task builder; each setter returns the builder for chaining.
 */
public interface AccessibleManager {
    AccessibleManager setPriority(Priority priority);

    AccessibleManager setTaskType(TaskType taskType);
}
