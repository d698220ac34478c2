/*
 * Wraps a PaperNodeTask so it can be driven through NodeTaskHandle: configuration calls are
 * forwarded to the node, and node events are relayed through a ListenerDispatcher to the
 * PaperNodeCallbacks handed to setCallback. The listener is attached once, in the constructor, and
 * reaches the dispatcher through getCallback. Task parameters are held only here and stay null
 * until setTaskParam runs.
 */
package app.paper.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.domain.ListenerDispatcher;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class PaperNodeTaskHolder implements NodeTaskHandle {
    private ListenerDispatcher callbacks;
    @NonNull
    private final PaperNodeTask node;
    private TaskParam taskParam;

    public PaperNodeTaskHolder(@NonNull PaperNodeTask paperNodeTask) {
        this.node = paperNodeTask;
        // The dispatcher is created before the listener is attached, so an event fired right away
        // still finds it non-null.
        this.callbacks = new ListenerDispatcher();
        paperNodeTask.addListener(new ProcessListener() {
            @Override
            public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> plProcessNode) {
                // Result events report success through the success flag.
                PaperNodeTaskHolder.getCallback(PaperNodeTaskHolder.this).onFinish(success);
            }

            @Override
            public void onNodeMessage(int messageId, IProcessNode plProcessNode, Object payload) {
            }

            @Override
            public void onNodeCancel(IProcessNode plProcessNode) {
            }

            @Override
            public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> plProcessNode) {
                // A finish without a result is reported as failure; message and cancel events are
                // not relayed at all.
                PaperNodeTaskHolder.getCallback(PaperNodeTaskHolder.this).onFinish(false);
            }

            @Override
            public void onStart() {
                PaperNodeTaskHolder.getCallback(PaperNodeTaskHolder.this).onStart();
            }
        });
    }

    static ListenerDispatcher getCallback(PaperNodeTaskHolder paperNodeTaskHolder) {
        return paperNodeTaskHolder.callbacks;
    }

    @Override
    public TaskParam getTaskParam() {
        return this.taskParam;
    }

    @Override
    public void bindNode(WeakReference<PaperNodeTask> weakReference) {
        this.node.addDependency(weakReference);
    }

    @Override
    public void setCallback(PaperNodeCallback paperNodeCallback) {
        // Identity check: it skips only when the dispatcher itself is passed in, so the dispatcher
        // is never handed to its own addListener; any other callback goes through.
        if (this.callbacks == paperNodeCallback) {
            return;
        }
        this.callbacks.addListener(paperNodeCallback);
    }

    @Override
    public void setTimeout(long timeout) {
        this.node.withTimeout(timeout);
    }

    @Override
    public void setExecutor(Executor executor) {
        this.node.withExecutor(executor);
    }

    @Override
    public void setTag(String tag) {
        // The tag becomes the node's business name.
        this.node.withBizName(tag);
    }

    @NonNull
    public PaperNodeTask getNode() {
        return this.node;
    }

    public void setTaskParam(@NonNull TaskParam taskParam) {
        this.taskParam = taskParam;
    }
}
