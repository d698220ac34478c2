package executor;

import com.alibaba.android.onescheduler.TaskType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts, per task type, how many tasks the scheduler has handed to an executor.
 */
public class ExecutorRegistry {
    private final Map<TaskType, AtomicLong> scheduledCounts = new ConcurrentHashMap<>();

    public static ExecutorRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** The counter for one task type; the scheduler reads it once per task it hands on, which counts that task. */
    public long getStatsFor(TaskType taskType) {
        if (taskType == null) {
            return 0;
        }
        AtomicLong count = scheduledCounts.get(taskType);
        if (count == null) {
            scheduledCounts.putIfAbsent(taskType, new AtomicLong());
            count = scheduledCounts.get(taskType);
        }
        return count.incrementAndGet();
    }

    private static class InstanceHolder {
        private static final ExecutorRegistry INSTANCE = new ExecutorRegistry();
    }
}
