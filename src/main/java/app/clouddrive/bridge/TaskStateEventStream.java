/*
 * Singleton EventChannel stream handler that pushes task state changes to Flutter. onListen stores
 * the sink, and sendTaskState turns each TaskState into a map sent as a task_state_update event.
 * States sent before a listener attaches are dropped.
 */
package app.clouddrive.bridge;

import com.alrivik.feature.clouddrive.tasks.model.TaskState;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class TaskStateEventStream implements EventChannel.StreamHandler {
    /**
     * Set by onListen and read by sendTaskState; onCancel leaves it as it is.
     */
    private EventChannel.EventSink eventSink;

    static final class InstanceHolder {
        private static final TaskStateEventStream instance = new TaskStateEventStream();

        static TaskStateEventStream get() {
            return InstanceHolder.instance;
        }
    }

    public static TaskStateEventStream getInstance() {
        return InstanceHolder.get();
    }

    public void sendTaskState(TaskState taskState) {
        Objects.toString(taskState);
        EventChannel.EventSink eventSink = this.eventSink;
        if (eventSink == null) {
            return;
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("event_type", "task_state_update");

        Map<String, Object> taskStateMap = new HashMap<>();
        taskStateMap.put("id", taskState.getId());
        taskStateMap.put("taskId", taskState.getTaskId());
        taskStateMap.put("status", taskState.getStatus().value);
        taskStateMap.put("taskType", taskState.getTaskType().value);
        // progressType and progress are sent together, and only when a progress type is set; the
        // other fields are always present, possibly as null.
        if (taskState.getProgressType() != null) {
            taskStateMap.put("progressType", taskState.getProgressType().value);
            taskStateMap.put("progress", taskState.getProgress());
        }
        taskStateMap.put("errorCode", taskState.getErrorCode());
        taskStateMap.put("errorMsg", taskState.getErrorMsg());
        taskStateMap.put("data", taskState.getDetail());

        data.put("state", taskStateMap);

        // Example payload: {event_type: task_state_update, state: {id, taskId, status, taskType,
        // errorCode, errorMsg, data}}, where status and taskType carry their enum value fields.
        this.eventSink.success(data);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }
}
