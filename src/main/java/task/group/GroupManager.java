/*
 * Keeps one GroupScheduler per group name, created the first time a concurrency limit is set for
 * that name. New schedulers share the manager's Scheduler and take the priority the default config
 * gives TaskType.NORMAL. getGroup returns null for names never configured, which makes callers
 * treat such tasks as ungrouped.
 */
package task.group;

import androidx.annotation.NonNull;

import com.alibaba.android.onescheduler.Priority;
import com.alibaba.android.onescheduler.TaskType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taskschedule.Scheduler;
import taskschedule.TaskPriorityConfig;

public class GroupManager {
    @NonNull
    private Map<String, GroupScheduler> groups = new ConcurrentHashMap<>();
    private Scheduler scheduler;
    private TaskPriorityConfig taskLookup;

    public GroupManager(Scheduler scheduler) {
        this.scheduler = scheduler;
        this.taskLookup = new DefaultTaskLookup();
    }

    public void setConcurrency(String group, int maxSize) {
        // Caps the limit at 10, so setConcurrency("a", 25) stores 10. Smaller values, zero and
        // negatives included, pass through unchanged.
        if (maxSize > 10)
            maxSize = 10;
        GroupScheduler groupScheduler = groups.get(group);
        if (groupScheduler == null) {
            groupScheduler = new GroupScheduler(scheduler);
            Priority p = taskLookup.getTaskPriorityByTaskType(TaskType.NORMAL);
            groupScheduler.setPriority(p);
            groups.put(group, groupScheduler);
        }

        // An existing group only has its limit updated; its priority stays as first assigned.
        groupScheduler.setMaxRunning(maxSize);
    }

    public GroupScheduler getGroup(String name) {
        return groups.get(name);
    }

}
