/*
 * Process listener that runs one callback on each node result; every other callback is ignored.
 */
package app.translate2;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

public final class RunnableNodeListener implements ProcessListener {

    public final Runnable callback;

    public RunnableNodeListener(final Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        // ignore
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        // Neither the success flag nor the node reaches the callback, so a failed result runs it
        // exactly as a successful one does.
        callback.run();
    }

    @Override
    public void onNodeMessage(int msg, IProcessNode node, Object data) {
        // ignore
    }

    @Override
    public void onNodeCancel(IProcessNode node) {
        // ignore
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
        // ignore
    }
}
