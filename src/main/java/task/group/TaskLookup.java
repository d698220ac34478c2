package task.group;

import androidx.annotation.Nullable;

import com.alibaba.android.onescheduler.OneCommonTask;
import com.alibaba.android.onescheduler.TaskType;

import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * 用于根据 taskType 获取到对应的 taskName
 * a simple interface to find tasks
 */
public interface TaskLookup {

    /**
     * Returns null when the future is not tracked.
     */
    @Nullable
    OneCommonTask findTask(FutureTask futureTask);

    /**
     * 根据 taskType 获取到对应的 taskName
     *
     * @param taskType the taskType
     * @return a maybe null list.
     */
    @Nullable
    List<String> getTaskNamesByType(TaskType taskType);
}
