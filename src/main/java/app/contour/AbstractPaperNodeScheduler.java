package app.contour;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.support.MainThreadExecutor;

/**
 * Base class for calculating data of PageViewModel
 * Supports removing and resetting tasks
 * Generally not used directly, use the derived class
 */
public abstract class AbstractPaperNodeScheduler {

    // The editing context in which calculations occur
    protected final CyleRioContext editContext;

    // Tasks per page model
    protected final HashMap<PaperPageModel, PaperNodeTask> tasksByNode;
    // Skipped nodes
    protected final List<PaperPageModel> skippedNodes;
    // Task Manager
    protected final PaperTaskManager<PaperPageModel> taskManager;

    /**
     * When false, submitNodeTask ignores every request; tasks already queued are not touched.
     */
    protected boolean enabled = true;
    /**
     * Grows by one per submission, so a later submission always gets a larger index than an
     * earlier one.
     */
    private long nextTaskIndex = 0;


    /**
     * The manager is built with a concurrency of 1, so tasks of this scheduler run one at a time
     * under the given name.
     */
    public AbstractPaperNodeScheduler(CyleRioContext editContext, String name) {
        this.editContext = editContext;
        this.tasksByNode = new HashMap<>();
        this.skippedNodes = new ArrayList<>();

        PaperTaskManager.Builder2<PaperPageModel> builder2 = new PaperTaskManager.Builder2<>();
        builder2.setMaxConcurrency(1);
        builder2.setName(name);
        this.taskManager = builder2.build();
    }

    /**
     * When a Model is deleted, the interface to call
     * When deleted, all tasks for that Model are cleared directly.
     */
    @CallSuper
    public void removeNode(@NonNull PaperPageModel node) {
        // Releases the queued task first, then forgets the node so a later submission for it
        // starts from scratch.
        taskManager.releaseTasksFor(node);
        tasksByNode.remove(node);
        skippedNodes.remove(node);
    }

    public final void submitNodeTask(PagePreviewViewModelBase<PaperPageModel> viewModel, ListenableFuture<Boolean> loadFuture) {
        if (!enabled || editContext.isClosed()) {
            return;
        }
        if (!(viewModel instanceof PagePreviewViewModel)) {
            return;
        }
        if (loadFuture == null) {
            return;
        }

        PagePreviewViewModel<PaperPageModel> pageViewModel = (PagePreviewViewModel<PaperPageModel>) viewModel;
        // Model that needs to be processed
        PaperPageModel node = pageViewModel.getPageModel();
        // A skipped node is never processed again until reset or removeNode clears it from the
        // list.
        if (skippedNodes.contains(node)) {
            return;
        }

        if (!shouldProcess(pageViewModel)) {
            return;
        }
        // Resubmitting a node with a pending task does not create a second task; it only refreshes
        // the index.
        if (tasksByNode.get(node) != null) {
            tasksByNode.get(node).withTimeout(nextTaskIndex++);// Existing task gets a newer index
            return;
        }
        PaperNodeTask task = createTask(pageViewModel);
        task.withTimeout(nextTaskIndex++);
        tasksByNode.put(node, task);
        // The listener drops the map entry when the task ends, so the node can be submitted again.
        task.addListener(new TaskRemoveCallback(this, node));
        // The task is checked only once the page load future completes, on the main thread.
        loadFuture.addListener(new TaskCheckRunnable(this, loadFuture, node, task), MainThreadExecutor.getInstance());
    }

    /**
     * Called when the editing context is reset and the data is cleared
     */
    @CallSuper
    public void reset() {
        // Clears local bookkeeping before the manager, so no stale entry survives the reset.
        skippedNodes.clear();
        tasksByNode.clear();
        taskManager.clearAll();
    }

    @NonNull
    protected abstract PaperNodeTask createTask(@NonNull PagePreviewViewModel<PaperPageModel> pageViewModel);

    protected abstract boolean canProcess();

    protected abstract boolean shouldProcess(@NonNull PagePreviewViewModel<PaperPageModel> pageViewModel);

}
