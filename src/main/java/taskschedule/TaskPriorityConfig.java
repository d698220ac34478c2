package taskschedule;

import com.alibaba.android.onescheduler.Priority;
import com.alibaba.android.onescheduler.TaskType;

/**
 * Gives the priority a group starts with for a task type.
 */
public interface TaskPriorityConfig {
    /** Remote calls wait on the network and go first; every other type runs at normal priority. */
    default Priority getTaskPriorityByTaskType(TaskType taskType) {
        if (taskType == TaskType.RPC) {
            return Priority.HIGH;
        }
        return Priority.NORMAL;
    }
}
