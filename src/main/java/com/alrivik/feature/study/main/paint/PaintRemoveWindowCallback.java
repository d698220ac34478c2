/*
 * A ProcessListener that acts only on node results. onNodeResult forwards the success flag and
 * node, together with the cancelable, params and autoRemove values captured at construction, to
 * PaintRemoveWindowPresenter.onAutoDetectFinished. The start, finish, message and cancel callbacks
 * do nothing.
 */
package com.alrivik.feature.study.main.paint;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.study.imagemodel.OcrImageInfo;
import app.walle.ProcessListener;

public final class PaintRemoveWindowCallback implements ProcessListener {
    public final PaintRemoveWindowPresenter presenter;
    public final boolean cancelable;
    public final OcrImageInfo params;
    public final boolean autoRemove;

    /**
     * The four values are fixed here and passed unchanged with each result.
     */
    public PaintRemoveWindowCallback(PaintRemoveWindowPresenter presenter, boolean cancelable, OcrImageInfo params, boolean autoRemove) {
        this.presenter = presenter;
        this.cancelable = cancelable;
        this.params = params;
        this.autoRemove = autoRemove;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeFinish(IProcessNode node) {

    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode result) {
        PaintRemoveWindowPresenter.onAutoDetectFinished(presenter, cancelable, params, autoRemove, success, result);
    }

    @Override
    public void onNodeMessage(int messageId, IProcessNode node, Object message) {

    }

    @Override
    public void onNodeCancel(IProcessNode node) {

    }
}
