/*
 * Builds and runs the processing task for one page model. buildTask reads the page's pre-task
 * registry under the model's lock, creates a ChainableTask for each listed type that has both an
 * item and a factory, and wraps them in a CompositeTask behind a PaperTaskProxy; with none, it
 * falls back to the request controller's plain process node. applyTask branches on that result: a
 * proxied composite has its member tasks submitted to the page store, any other handle is run by
 * the controller. release ends processing and removes the page model from the store.
 */
package paper.pretask;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import app.paper.edit.NodeTaskHandle;
import app.paper.edit.PaperTaskOwner;
import app.paper.edit.PaperTaskStore;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.service.pretask.PreTaskType;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import paper.edit.request.PaperRequestController;
import paper.task2.PaperTaskProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaperTaskScheduler {
    @NonNull
    private final PaperPageModelInternal pageModel;
    private final PaperRequestController taskBuilder;
    private final PaperTaskOwner pageStore;
    /**
     * Looked up by each item's type; an item whose type has no factory is skipped.
     */
    private final HashMap<PreTaskType, PreTaskFactory> preTaskFactories;
    /**
     * Static, so shared by all instances; its order sets the order of tasks inside the composite.
     */
    private static final List<PreTaskType> preTaskTypes = new ArrayList<>();

    public PaperTaskScheduler(@NonNull PaperPageModelInternal pageModel,
                              @NonNull EditSessionConfig editSessionConfig,
                              @NonNull PaperRequestController taskBuilder,
                              @NonNull PaperTaskOwner pageStore) {
        this.pageModel = pageModel;
        this.taskBuilder = taskBuilder;
        this.pageStore = pageStore;
        preTaskFactories = new HashMap<>();
    }

    @NonNull
    public NodeTaskHandle buildTask() {
        Object lock = pageModel.getLock();
        PreTaskRegistry preTaskRegistry;
        // Only the registry lookup is done under the lock; the registry is then read outside it.
        synchronized (lock) {
            preTaskRegistry = pageModel.getEditSession().getPreTaskRegistry();
        }
        List<PreTaskItem> preTaskItems = new ArrayList<>();
        // Walking preTaskTypes rather than the registry gives a fixed order, and types with no
        // registered item are skipped.
        for (PreTaskType preTaskType : preTaskTypes) {
            PreTaskItem task = preTaskRegistry.getTask(preTaskType);
            if (task == null) {
                continue;
            }
            preTaskItems.add(task);
        }
        CompositeTask compositeTask = null;
        if (!preTaskItems.isEmpty()) {
            List<ChainableTask> tasks = new ArrayList<>();
            for (PreTaskItem preTaskItem : preTaskItems) {
                PreTaskFactory preTaskFactory = preTaskFactories.get(preTaskItem.getType());
                if (preTaskFactory == null) {
                    continue;
                }
                ChainableTask task = preTaskFactory.create(preTaskItem);
                // A null result makes this assertion's argument false before the null is dropped
                // below.
                Logger2.assertTrue(task instanceof PaperNodeTask);
                if (task != null) {
                    tasks.add(task);
                }
            }
            // Missing factories or null results can leave this empty, in which case no composite
            // is built.
            if (!tasks.isEmpty()) {
                compositeTask = new CompositeTask(tasks);
            }
        }
        if (compositeTask == null) {
            return this.taskBuilder.createProcessNode();
        }
        return new PaperTaskProxy(compositeTask, this.taskBuilder, this.taskBuilder);
    }

    public TaskParam getTaskParam(NodeTaskHandle task, boolean b) {
        return this.taskBuilder.onTaskFinished(task, b);
    }

    public void applyTask(NodeTaskHandle handle) {
        if (!(handle instanceof PaperTaskProxy)) {
            this.taskBuilder.runProcessNode(handle);
            return;
        }
        // The composite is unwrapped so its members are submitted one by one; the copy keeps the
        // store from sharing the composite's own list.
        CompositeTask composite = ((PaperTaskProxy) handle).getProxied();
        ArrayList<ChainableTask> tasks = new ArrayList<>(composite.getTasks());
        ((PaperTaskStore) this.pageStore).submitTasks(this.pageModel, tasks);
    }

    public void release() {
        // Processing is ended on the controller before this page model is removed from the store.
        this.taskBuilder.onProcessEnd();
        ((PaperTaskStore) this.pageStore).remove(this.pageModel);
    }
}
