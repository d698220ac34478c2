package taskmonitor;

import taskschedule.TaskListener;

/** Process-wide holder of the listener that hears the shared scheduler's task status changes. */
public class TaskMonitorCenter {
    private volatile TaskListener listener;

    private TaskMonitorCenter() {
    }

    public static TaskMonitorCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    private static class InstanceHolder {
        private static final TaskMonitorCenter INSTANCE = new TaskMonitorCenter();
    }
}
