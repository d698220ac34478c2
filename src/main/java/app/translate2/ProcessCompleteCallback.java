/*
 * Process listener that binds a presenter and a runnable at construction. It hands each node
 * result, with its success flag and node, to TransResultPresenter.finishAndRun. The start,
 * message, cancel and finish callbacks do nothing.
 */
package app.translate2;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

import app.walle.ProcessListener;

public final class ProcessCompleteCallback implements ProcessListener {
    public final TransResultPresenter presenter;
    public final Runnable runnable;

    public ProcessCompleteCallback(final TransResultPresenter presenter, final Runnable runnable) {
        this.presenter = presenter;
        this.runnable = runnable;
    }

    @Override
    public void onStart() {
        // ignore
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        // Every result goes through, failed or not; any check on success happens inside
        // finishAndRun.
        TransResultPresenter.finishAndRun(presenter, runnable, success, node);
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
