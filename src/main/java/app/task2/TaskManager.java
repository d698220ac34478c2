/*
 * Runs cloud drive tasks by id and relays their state changes. createTask builds and starts a
 * CloudDriveTask whose listener sends each state through dispatchState. On success or failure,
 * dispatchState drops and destroys the task, then tells every registered listener. A holder class
 * creates the one shared instance lazily.
 */
package app.task2;

import com.alrivik.feature.clouddrive.tasks.base.ITask;
import com.alrivik.feature.clouddrive.tasks.model.TaskState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.task3.CloudDriveTask;

import cloud.rallalin.TaskStateListener;

public class TaskManager {
    private final List<TaskStateListener> listeners = new ArrayList();
    private final Map<String, CloudDriveTask> tasks = new HashMap();

    private static class TaskManagerHolder {
        private static final TaskManager instance = new TaskManager(null);

        static TaskManager get() {
            return instance;
        }
    }

    TaskManager(TaskManagerOptions taskManagerOptions) {
    }

    public static void dispatchState(TaskManager taskManager, TaskState taskState) {
        CloudDriveTask remove;
        // getClass() only forces a NullPointerException when taskManager is null.
        taskManager.getClass();
        if ((taskState.getStatus() == TaskState.Status.fail || taskState.getStatus() == TaskState.Status.success) && (remove = taskManager.tasks.remove(taskState.getTaskId())) != null) {
            remove.destroy();
        }
        // Listeners are notified after removal, so they see a terminal state with the task already
        // gone from the map.
        Iterator it = taskManager.listeners.iterator();
        while (it.hasNext()) {
            ((TaskStateListener) it.next()).onTaskState(taskState);
        }
    }

    public static TaskManager getInstance() {
        return TaskManagerHolder.get();
    }

    public void addListener(TaskStateListener taskStateListener) {
        // A repeated registration, compared by equals, is ignored, so each listener hears each
        // state once.
        if (!this.listeners.contains(taskStateListener)) {
            this.listeners.add(taskStateListener);
        }
    }

    public boolean createTask(String taskId, ITask.Type type) {
        // An id already present counts as success, and no second task is started.
        if (this.tasks.containsKey(taskId)) {
            return true;
        }
        CloudDriveTask cloudDriveTask = new CloudDriveTask(taskId, type);
        cloudDriveTask.setListener(new TaskStateListener() {
            @Override // cloud.rallalin.TaskStateListener
            public final void onTaskState(TaskState taskState) {
                TaskManager.dispatchState(TaskManager.this, taskState);
            }
        });
        // Stored before start() so that a terminal state reported during start() can still be
        // found and removed by dispatchState.
        this.tasks.put(taskId, cloudDriveTask);
        boolean started = cloudDriveTask.start();
        if (!started) {
            this.tasks.remove(taskId);
            cloudDriveTask.destroy();
        }
        return started;
    }

    public boolean removeTask(String taskId) {
        CloudDriveTask remove = this.tasks.remove(taskId);
        if (remove != null) {
            remove.destroy();
        }
        // Returns true whether or not the id was present.
        return true;
    }
}
