/*
 * Stands in as a NodeTaskHandle, first for a CompositeTask and later for the process node that
 * follows it. Settings given to the proxy (timeout, tag, node reference and executor) are stored,
 * and all except the executor are forwarded to the composite task. When the composite task
 * finishes successfully, the factory creates the process node, attach copies the stored settings
 * onto it and the task holder runs it. getTaskParam reads from the process node once one exists.
 */
package paper.task2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paper.edit.NodeTaskHandle;
import app.paper.edit.PaperNodeCallback;
import app.paper.edit.PaperNodeTaskHolder;
import app.support.MainThreadExecutor;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import paper.edit.request.PaperRequestController;
import paper.pretask.CompositeTask;

public class PaperTaskProxy implements NodeTaskHandle {
    /**
     * Stored for the process node only; it is never passed to the composite task.
     */
    private Executor executor;
    @Nullable
    private NodeTaskHandle delegate;
    @NonNull
    private final CompositeTask proxied;
    @NonNull
    private final TaskCallback factory;
    /**
     * Kept so that attach can bind the process node to the same node task as the composite.
     */
    private WeakReference<PaperNodeTask> taskRef;
    private long timeout;
    private String tag;

    public PaperTaskProxy(@NonNull CompositeTask task, @NonNull TaskCallback factory, @NonNull TaskHolder taskHolder) {
        proxied = task;
        this.factory = factory;
        // The composite task's callbacks are delivered through MainThreadExecutor, regardless of
        // the executor given to the proxy.
        task.setExecutor(MainThreadExecutor.getInstance());
        task.setCallback(new PaperNodeCallback() {
            @Override
            public void onStart() {
                PaperTaskProxy.this.getClass();
                throw null;
            }

            @Override
            public void onFinish(boolean z) {
                if (z) {
                    // On this path the factory and the task holder are cast to
                    // PaperRequestController, so both must be of that type.
                    NodeTaskHandle processNode = ((PaperRequestController) PaperTaskProxy.getFactory(PaperTaskProxy.this)).createProcessNode();
                    // attach runs before runProcessNode, so the node starts with the proxy's
                    // timeout, tag, node reference and executor.
                    attach(PaperTaskProxy.this, processNode);
                    ((PaperNodeTaskHolder) processNode).setCallback(new PaperNodeCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish(boolean z) {
                            PaperTaskProxy.this.getClass();
                            throw null;
                        }
                    });
                    ((PaperRequestController) taskHolder).runProcessNode(processNode);
                    return;
                }
                PaperTaskProxy.this.getClass();
                throw null;
            }
        });
    }

    static TaskCallback getFactory(PaperTaskProxy paperTaskProxy) {
        return paperTaskProxy.factory;
    }

    /**
     * The stored values are copied only once. A timeout or tag set after this call reaches the
     * composite task but not the process node.
     */
    static void attach(PaperTaskProxy paperTaskProxy, NodeTaskHandle nodeTaskHandle) {
        paperTaskProxy.delegate = nodeTaskHandle;
        nodeTaskHandle.setTimeout(paperTaskProxy.timeout);
        paperTaskProxy.delegate.bindNode(paperTaskProxy.taskRef);
        paperTaskProxy.delegate.setTag(paperTaskProxy.tag);
        paperTaskProxy.delegate.setExecutor(paperTaskProxy.executor);
    }

    @Override
    public TaskParam getTaskParam() {
        // Returns null until a process node has been attached.
        NodeTaskHandle nodeTaskHandle = delegate;
        if (nodeTaskHandle != null) {
            return nodeTaskHandle.getTaskParam();
        }
        return null;
    }

    @Override
    public void bindNode(WeakReference<PaperNodeTask> weakReference) {
        // Stored before forwarding, so a later process node is bound to the same reference.
        taskRef = weakReference;
        proxied.bindNode(weakReference);
    }

    @Override
    public void setCallback(PaperNodeCallback paperNodeCallback) {
        throw null;
    }

    @Override
    public void setTimeout(long j) {
        timeout = j;
        proxied.setTimeout(j);
    }

    @Override
    public void setExecutor(Executor executor) {
        // Not forwarded to the composite task; it takes effect only when attach hands it to the
        // process node.
        this.executor = executor;
    }

    @Override
    public void setTag(String str) {
        tag = str;
        proxied.setTag(str);
    }

    @NonNull
    public CompositeTask getProxied() {
        return proxied;
    }

    /** Makes the process node once the proxied task has succeeded, and hears when a task ends. */
    public interface TaskCallback {
        @NonNull
        NodeTaskHandle createProcessNode();

        TaskParam onTaskFinished(NodeTaskHandle handle, boolean enterNextTask);
    }

    /** Runs the process node and ends the page's processing. */
    public interface TaskHolder {
        void runProcessNode(NodeTaskHandle task);

        void onProcessEnd();
    }
}
