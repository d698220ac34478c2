package taskschedule;

import android.text.TextUtils;

import task.group.GroupManager;
import task.group.GroupScheduler;
import task.group.TaskGroupCenter;

public class TaskScheduler {

    private GroupManager scheduler;

    private TaskScheduler() {
        scheduler = TaskGroupCenter.getInstance().getGroupManager();
        // The default group allows 10 concurrent tasks; the holder idiom creates this instance
        // lazily and thread-safely.
        scheduler.setConcurrency("default_group", 10);
    }

    public static TaskScheduler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setGroupLimit(String taskGroup, int limit) {
        // An empty name or a limit of zero or less is ignored, and the old limit stays.
        if (TextUtils.isEmpty(taskGroup) || limit <= 0) {
            return;
        }
        scheduler.setConcurrency(taskGroup, limit);
    }

    public GroupScheduler getGroup(String taskGroup) {
        // Returns null for an empty name.
        if (TextUtils.isEmpty(taskGroup)) {
            return null;
        }
        return scheduler.getGroup(taskGroup);
    }

    private static class InstanceHolder {
        private static final TaskScheduler INSTANCE = new TaskScheduler();
    }
}
