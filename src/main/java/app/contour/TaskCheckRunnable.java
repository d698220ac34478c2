/*
 * Runs after a future reporting availability completes, then adds the task to the owner's task
 * manager or cancels it for the given page. It does nothing if the page is no longer tracked in
 * tasksByNode or the owner can no longer process.
 */
package app.contour;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;

public final class TaskCheckRunnable implements Runnable {

    public final AbstractPaperNodeScheduler owner;
    public final com.google.common.util.concurrent.ListenableFuture future;
    public final PaperPageModel key;
    public final PaperNodeTask task;

    public TaskCheckRunnable(AbstractPaperNodeScheduler owner, com.google.common.util.concurrent.ListenableFuture future,
            PaperPageModel key, PaperNodeTask task) {
        this.owner = owner;
        this.future = future;
        this.key = key;
        this.task = task;
    }

    @Override
    public final void run() {
        final AbstractPaperNodeScheduler owner = this.owner;
        boolean availability = false;
        try {
            // A failed future, or a null value that fails unboxing inside the try, leaves
            // availability false, so the task is cancelled.
            availability = (Boolean) future.get();
        } catch (Exception e) {
        }
        final PaperPageModel key = this.key;
        // Checked after waiting, so a page removed meanwhile, for example by TaskRemoveCallback,
        // is neither added nor cancelled.
        if (!owner.tasksByNode.containsKey(key) || !owner.canProcess()) {
            return;
        }
        PaperNodeTask task = this.task;
        PaperTaskManager<PaperPageModel> taskManager = owner.taskManager;
        if (availability) {
            taskManager.addTask(key, task);
        } else {
            taskManager.cancelTask(key, task);
        }
    }
}
