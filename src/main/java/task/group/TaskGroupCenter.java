/*
 * Process-wide registry linking TaskCenter to per-group schedulers through a map from FutureTask
 * to task. onTaskAdded records grouped tasks and submits them to their group. onTaskRemoved and
 * TaskFinishCallback drop the entry and release the group slot. The same map answers
 * TaskLookupImpl's lookups by future and the name listing by task type.
 */
package task.group;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.onescheduler.TaskType;
import com.alibaba.android.onescheduler.scheduler.SimpleScheduler;
import com.alibaba.android.onescheduler.task.InnerOneTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import taskcenter.TaskCenter;

public class TaskGroupCenter {

    // future --> task
    @NonNull
    Map<FutureTask, InnerOneTask> tasksByFuture = new ConcurrentHashMap<>();

    /**
     * Every group scheduler created through this manager shares one SimpleScheduler.
     */
    GroupManager groupManager = new GroupManager(new SimpleScheduler());


    TaskGroupCenter(TaskFinishCallback finishCallback) {
        // Registration runs in the constructor, so it happens once, when InstanceHolder first
        // loads.
        TaskCenter.getInstance().addFinishCallback(new TaskFinishCallback(this));
        TaskCenter.getInstance().addTaskLookup(new TaskLookupImpl(this));
    }

    @NonNull
    public static TaskGroupCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public void onTaskRemoved(@NonNull InnerOneTask task) {
        String groupName = task.getGroupName();
        // The map entry is dropped even when the task has no group scheduler.
        tasksByFuture.remove(task.getFutureTask());
        // A null or empty group name skips the group lookup; an unknown group name leaves nothing
        // to release.
        GroupScheduler groupScheduler = TextUtils.isEmpty(groupName) ? null : groupManager.getGroup(groupName);
        if (groupScheduler != null) {
            groupScheduler.remove5(task);
        }
    }

    /**
     * Holder idiom: the JVM builds INSTANCE once, with thread-safe class initialization, on the
     * first getInstance call.
     */
    static private class InstanceHolder {
        private static final TaskGroupCenter INSTANCE = new TaskGroupCenter(null);
    }

    static List collectTaskNames(TaskGroupCenter taskGroupCenter, TaskType taskType) {
        // Stays null for a null type; otherwise a fresh, possibly empty list is returned.
        List<String> names = null;
        if (taskType != null) {
            names = new ArrayList<>();
            // Iterates a snapshot of the values, so adds or removes on the map during the loop do
            // not affect it.
            List<InnerOneTask> tasks = new ArrayList<>(taskGroupCenter.tasksByFuture.values());
            for (InnerOneTask task : tasks) {
                if (taskType == task.getTaskType()) {
                    names.add(task.getName());
                }
            }
        }
        return names;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    public void onTaskAdded(@NonNull InnerOneTask task) {
        String groupName = task.getGroupName();
        // Tasks with no group name, or whose group never got a limit through
        // GroupManager.setConcurrency, are neither tracked nor submitted.
        if (!TextUtils.isEmpty(groupName)) {
            GroupScheduler groupScheduler = groupManager.getGroup(groupName);
            if (groupScheduler != null) {
                tasksByFuture.put(task.getFutureTask(), task);
                groupScheduler.submit(task);
            }
        }
    }
}
