/*
 * Single-method callback that receives a task's TaskState value.
 */
package cloud.rallalin;

import com.alrivik.feature.clouddrive.tasks.model.TaskState;

public interface TaskStateListener {

    void onTaskState(TaskState state);
}
