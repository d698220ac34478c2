package task;

/**
 * A unit of work that VelsaRoTaskManager.postTask runs on the tracker's background thread; taskInfo
 * names the task in error reports.
 */
public abstract class BehaviXTask {
    public final TaskInfo taskInfo = new TaskInfo();

    public abstract void execute();

    public static class TaskInfo {
        public String taskName;
    }
}
