/*
 * Same shape as PresenterCompletionHandler, except that results go to
 * TransResultPresenter.finishAndRun instead of finishLoadingAndRun. The start, progress, cancel
 * and finish events are ignored.
 */
package app.translate2;

import app.walle.ProcessListener;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

/**
 * Listener that forwards node results to TransResultPresenter.finishAndRun along with its
 * callback.
 */
public final class PresenterDoneHandler implements ProcessListener {
    public final TransResultPresenter presenter;

    public final Runnable callback;

    public PresenterDoneHandler(TransResultPresenter presenter, Runnable callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        // The presenter and callback are fixed at construction and passed unchanged with every
        // result, so one handler serves one presenter–callback pairing.
        TransResultPresenter.finishAndRun(this.presenter,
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
