package taskcenter;

import com.alibaba.android.onescheduler.OneCommonTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import task.group.TaskLookup;

/**
 * Keeps the finish callbacks and task lookups that task registries add, and answers for all of them.
 */
public class TaskCenter {
    private final List<FinishListener> finishCallbacks = new CopyOnWriteArrayList<>();
    private final List<TaskLookup> taskLookups = new CopyOnWriteArrayList<>();

    public static TaskCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addFinishCallback(FinishListener callback) {
        if (callback != null) {
            finishCallbacks.add(callback);
        }
    }

    public void addTaskLookup(TaskLookup lookup) {
        if (lookup != null) {
            taskLookups.add(lookup);
        }
    }

    /** The task a future belongs to, from the first lookup that knows it; null when none does. */
    public OneCommonTask findTask(FutureTask futureTask) {
        for (TaskLookup lookup : taskLookups) {
            OneCommonTask task = lookup.findTask(futureTask);
            if (task != null) {
                return task;
            }
        }
        return null;
    }

    public void onTaskFinished(FutureTask futureTask) {
        for (FinishListener callback : finishCallbacks) {
            callback.onTaskFinished(futureTask);
        }
    }

    private static class InstanceHolder {
        private static final TaskCenter INSTANCE = new TaskCenter();
    }
}
