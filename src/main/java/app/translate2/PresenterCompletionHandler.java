/*
 * Process listener that passes a node's result, the node and the stored callback to the static
 * TransResultPresenter.finishLoadingAndRun. The start, progress, cancel and finish events are
 * ignored, so only results reach the presenter.
 */
package app.translate2;

import app.walle.ProcessListener;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

/**
 * Listener that forwards node results to TransResultPresenter.finishLoadingAndRun along with
 * its callback.
 */
public final class PresenterCompletionHandler implements ProcessListener {
    public final TransResultPresenter presenter;

    public final Runnable callback;

    public PresenterCompletionHandler(TransResultPresenter presenter, Runnable callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        // The callback is handed on, not run here; whether and when it runs is left to
        // finishLoadingAndRun.
        TransResultPresenter.finishLoadingAndRun(this.presenter,
                this.callback, success, node);
    }

    @Override
    public void onNodeMessage(int progress, IProcessNode node, Object data) {
    }

    @Override
    public void onNodeCancel(IProcessNode node) {
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
    }

    @Override
    public void onStart() {
    }
}
