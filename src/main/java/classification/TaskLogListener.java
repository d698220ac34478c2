package classification;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

/**
 * A task listener that only logs how the task's nodes ended (the subject classify task, whose
 * outcome goes into the result editor through its own node).
 */
public class TaskLogListener implements ProcessListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        CyleRioLog.log("TaskLogListener", "node %s result %b", node == null ? null : node.getClass().getSimpleName(), success);
    }

    @Override
    public void onNodeMessage(int messageId, IProcessNode<?, ?, ?> node, Object payload) {
    }

    @Override
    public void onNodeCancel(IProcessNode<?, ?, ?> node) {
        CyleRioLog.log("TaskLogListener", "node %s cancelled", node == null ? null : node.getClass().getSimpleName());
    }

    @Override
    public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> node) {
    }
}
