/*
 * Process listener for a paper node task that reacts only to node results: a failed node raises an
 * RxCustomException with code -1 on the emitter and then completes it. Start, message, cancel and
 * finish events are ignored.
 */
package paper.task;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

import io.reactivex.Emitter;

// Reports a failed node as an error on the emitter
public final class TaskCallback implements ProcessListener {

    public final Emitter emitter;

    public TaskCallback(Emitter emitter1) {
        emitter = emitter1;
    }

    @Override
    public void onStart() {}

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        if (!success) {
            emitter.onError(new RxCustomException(-1, "error"));
            emitter.onComplete();
        }
    }

    @Override
    public void onNodeMessage(int code, IProcessNode node, Object data) {}

    @Override
    public void onNodeCancel(IProcessNode node) {}

    @Override
    public void onNodeFinish(IProcessNode node) {}
}
