package velsaro.base;

import com.taobao.android.behavix.task.VelsaRoTaskType;

import java.util.Map;

import task.BehaviXTask;

/**
 * A task over a data map (taskData) that VelsaRoTaskManager.postTask runs.
 */
public abstract class BaseTask extends BehaviXTask {
    protected final VelsaRoTaskType type;
    protected final Map<String, Object> taskData;
    protected final TaskListener listener;

    public BaseTask(VelsaRoTaskType type, Map<String, Object> dataMap, TaskListener listener) {
        this.type = type;
        this.taskData = dataMap;
        this.listener = listener;
        taskInfo.taskName = type != null ? type.taskName : null;
    }
}
