/*
 * Receives a status change for a task type, along with the affected task names.
 */
package taskschedule;

import com.alibaba.android.onescheduler.TaskType;

import java.util.List;

public interface TaskListener {

    void onTaskEvent(TaskType taskType, int newStatus, List<String> taskNames);

}
