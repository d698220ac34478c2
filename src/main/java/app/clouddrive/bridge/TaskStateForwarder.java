/*
 * Receives each task-state callback and passes the TaskState unchanged to sendTaskState on the
 * shared TaskStateEventStream instance.
 */
package app.clouddrive.bridge;

import com.alrivik.feature.clouddrive.tasks.model.TaskState;

import cloud.rallalin.TaskStateListener;

public final class TaskStateForwarder implements TaskStateListener {
    @Override
    public final void onTaskState(TaskState taskState) {
        TaskStateEventStream.InstanceHolder.get().sendTaskState(taskState);
    }
}
