/*
 * Process listener that captures a presenter, an ImageItem2, a boolean, a boolean array and a
 * callback. On each node result it passes all five, plus the success value and the node, to
 * TransResultPresenter.onNodeTaskFinished. The other listener events do nothing.
 */
package app.translate2;

import app.walle.ProcessListener;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

/**
 * Listener that forwards only the node result, together with its captured presenter state, to
 * TransResultPresenter.onNodeTaskFinished.
 */
public final class PresenterResultHandler implements ProcessListener {
    public final TransResultPresenter presenter;

    public final ImageItem2 state;

    /**
     * Fixed at construction and sent with every result, separately from the per-result success
     * value.
     */
    public final boolean flag;

    /**
     * Held by reference, not copied, so the creator and onNodeTaskFinished work on the same array.
     */
    public final boolean[] flags;

    public final Runnable callback;

    public PresenterResultHandler(TransResultPresenter presenter, ImageItem2 state, boolean flag, boolean[] flags, Runnable callback) {
        this.presenter = presenter;
        this.state = state;
        this.flag = flag;
        this.flags = flags;
        this.callback = callback;
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        TransResultPresenter.onNodeTaskFinished(this.presenter, this.state, this.flag, this.flags, this.callback, success, node);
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
