package tracker;

import com.alibaba.android.onescheduler.OneCommonTask;
import com.alibaba.android.onescheduler.threadpool.ListenableFutureTask;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import lifecycle.LifecycleManager;
import taskcenter.TaskCenter;

/**
 * Follows tasks from submission to completion: reports each stage to LifecycleManager and tells
 * TaskCenter when a scheduled future is done, so its group slot is released.
 */
public class TaskTracker {

    public static TaskTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void onTaskRunning(OneCommonTask task) {
        LifecycleManager.getInstance().onTaskAdded(task);
    }

    public void onTaskCancelled(OneCommonTask task) {
        LifecycleManager.getInstance().onTaskCancelled(task);
    }

    public void onFutureScheduled(final FutureTask futureTask) {
        if (futureTask == null) {
            return;
        }
        // Looked up now: the group registry forgets the future once it is reported finished.
        final OneCommonTask task = TaskCenter.getInstance().findTask(futureTask);
        if (task != null) {
            LifecycleManager.getInstance().onTaskStarted(task);
        }
        if (futureTask instanceof ListenableFutureTask) {
            ((ListenableFutureTask) futureTask).addListener(new Runnable() {
                @Override
                public void run() {
                    onFutureDone(task, futureTask);
                }
            }, Runnable::run);
        }
    }

    private void onFutureDone(OneCommonTask task, FutureTask futureTask) {
        TaskCenter.getInstance().onTaskFinished(futureTask);
        if (task == null || futureTask.isCancelled()) {
            return;
        }
        try {
            futureTask.get();
            LifecycleManager.getInstance().onTaskFinished(task);
        } catch (ExecutionException | CancellationException e) {
            LifecycleManager.getInstance().onTaskFailed(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static class InstanceHolder {
        private static final TaskTracker INSTANCE = new TaskTracker();
    }
}
