/*
 * Exposes TaskGroupCenter's future-to-task map to TaskCenter as a TaskLookup, answering lookups by
 * future and listing task names by type.
 */
package task.group;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.onescheduler.OneCommonTask;
import com.alibaba.android.onescheduler.TaskType;

import java.util.List;
import java.util.concurrent.FutureTask;

class TaskLookupImpl implements TaskLookup {

    final TaskGroupCenter registry;

    TaskLookupImpl(TaskGroupCenter taskGroupCenter) {
        this.registry = taskGroupCenter;
    }

    @NonNull
    @Override
    public OneCommonTask findTask(FutureTask futureTask) {
        // Yields null for futures not in the map, such as ungrouped, removed or finished tasks.
        return registry.tasksByFuture.get(futureTask);
    }

    @Nullable
    @Override
    public List<String> getTaskNamesByType(TaskType taskType) {
        return TaskGroupCenter.collectTaskNames(registry, taskType);
    }
}
