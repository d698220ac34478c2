/*
 * Groups a list of ChainableTasks and presents them as one task. Timeout, executor, tag and node
 * binding are fanned out to every member, while callbacks set on the composite go to a
 * ListenerDispatcher. The constructor wires member callbacks so the dispatcher hears onStart only
 * from the first task and onFinish only from the last; middle tasks get no-op callbacks. No method
 * here starts the members; getTasks exposes them so a caller can submit them.
 */
package paper.pretask;

import app.paper.edit.NodeTaskHandle;
import app.paper.edit.PaperNodeCallback;
import com.alrivik.feature.study.edit.result.domain.ListenerDispatcher;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public class CompositeTask implements ChainableTask {
    private final List<ChainableTask> tasks;
    private final ListenerDispatcher listenerHub;

    public CompositeTask(List<ChainableTask> tasks) {
        this.tasks = tasks;
        this.listenerHub = new ListenerDispatcher();
        // tasks.get(0) throws on an empty list, so callers must pass at least one task.
        final NodeTaskHandle task = tasks.get(0);
        final NodeTaskHandle task2 = tasks.get(tasks.size() - 1);
        // The first task reports the start; the last one reports the finish.
        task.setCallback(new PaperNodeCallback() {
            @Override
            public void onStart() {
                CompositeTask.this.listenerHub.onStart();
            }

            @Override
            public void onFinish(boolean success) {
                // With a single task, first and last are the same object, so this one callback
                // reports both start and finish; with several, the first task's finish is ignored.
                if (task == task2) {
                    CompositeTask.this.listenerHub.onFinish(success);
                }
            }
        });
        // Middle tasks get callbacks that do nothing, so their start and finish never reach the
        // dispatcher.
        for (NodeTaskHandle task3 : tasks) {
            if (task3 != task && task3 != task2) {
                task3.setCallback(new PaperNodeCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(boolean success) {
                    }
                });
            }
        }
        // Guarded so a one-task list keeps the combined callback set above instead of one that
        // drops onStart.
        if (task != task2) {
            task2.setCallback(new PaperNodeCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish(boolean success) {
                    CompositeTask.this.listenerHub.onFinish(success);
                }
            });
        }
    }

    @Override
    public TaskParam getTaskParam() {
        // The composite has no parameters of its own; callers get null.
        return null;
    }

    @Override
    public void bindNode(WeakReference<PaperNodeTask> reference) {
        // Every member is bound to the same node reference.
        for (ChainableTask nodeTaskHandle: tasks) {
            nodeTaskHandle.bindNode(reference);
        }
    }

    @Override
    public void setCallback(PaperNodeCallback callback) {
        // Callbacks go to the dispatcher, which is driven by the first task's start and the last
        // task's finish.
        this.listenerHub.addListener(callback);
    }

    /**
     * Each task gets the full timeoutMs; it is not split, so the whole chain can take up to n
     * times timeoutMs.
     */
    @Override
    public void setTimeout(long timeoutMs) {
        Iterator<ChainableTask> it = this.tasks.iterator();
        while (it.hasNext()) {
            it.next().setTimeout(timeoutMs);
        }
    }

    @Override
    public void setExecutor(Executor executor) {
        Iterator<ChainableTask> it = this.tasks.iterator();
        while (it.hasNext()) {
            it.next().setExecutor(executor);
        }
    }

    @Override
    public void setTag(String taskTag) {
        Iterator<ChainableTask> it = this.tasks.iterator();
        while (it.hasNext()) {
            it.next().setTag(taskTag);
        }
    }

    /**
     * Returns the held list itself, not a copy; PaperTaskScheduler.applyTask copies it before
     * submitting.
     */
    public List<ChainableTask> getTasks() {
        return this.tasks;
    }
}
