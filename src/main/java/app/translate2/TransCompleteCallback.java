/*
 * Process listener that binds a presenter, an image item and a runnable at construction. It passes
 * each node result, with its success flag and node, to TransResultPresenter.runTaskOrToastFailure.
 * All branching on success is left to that static method. The start, message, cancel and finish
 * callbacks do nothing.
 */
package app.translate2;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

import app.walle.ProcessListener;

public final class TransCompleteCallback implements ProcessListener {
    public final TransResultPresenter presenter;
    public final ImageItem2 imageItem;
    public final Runnable runnable;

    public TransCompleteCallback(final TransResultPresenter presenter, final ImageItem2 imageItem, final Runnable runnable) {
        this.presenter = presenter;
        this.imageItem = imageItem;
        this.runnable = runnable;
    }

    @Override
    public void onStart() {
        // ignore
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        // Failed results are forwarded as well; this class does not filter them.
        TransResultPresenter.runTaskOrToastFailure(presenter, imageItem, runnable, success, node);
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
