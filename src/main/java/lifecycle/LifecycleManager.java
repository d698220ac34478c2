package lifecycle;

import com.alibaba.android.onescheduler.OneCommonTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taskschedule.TaskLifecycleListener;

/**
 * Passes each stage of a task's life on to the registered listeners.
 */
public class LifecycleManager {
    private final List<TaskLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public static LifecycleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addTaskLifecycleListener(TaskLifecycleListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void onTaskAdded(OneCommonTask task) {
        for (TaskLifecycleListener listener : listeners) {
            listener.onTaskAdded(task);
        }
    }

    public void onTaskStarted(OneCommonTask task) {
        for (TaskLifecycleListener listener : listeners) {
            listener.onTaskStarted(task);
        }
    }

    public void onTaskFinished(OneCommonTask task) {
        for (TaskLifecycleListener listener : listeners) {
            listener.onTaskFinished(task);
        }
    }

    public void onTaskFailed(OneCommonTask task) {
        for (TaskLifecycleListener listener : listeners) {
            listener.onTaskFailed(task);
        }
    }

    public void onTaskCancelled(OneCommonTask task) {
        for (TaskLifecycleListener listener : listeners) {
            listener.onTaskCancelled(task);
        }
    }

    private static class InstanceHolder {
        private static final LifecycleManager INSTANCE = new LifecycleManager();
    }
}
