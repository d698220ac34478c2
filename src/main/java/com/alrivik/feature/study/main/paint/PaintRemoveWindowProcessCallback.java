/*
 * Process listener that forwards node results to the presenter's handleProcessResult with a
 * captured image info and string tag. All other callbacks are empty, so this listener tells the
 * presenter nothing about a node that starts, sends messages, finishes or is cancelled.
 */
package com.alrivik.feature.study.main.paint;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.study.imagemodel.OcrImageInfo;
import app.walle.ProcessListener;

public final class PaintRemoveWindowProcessCallback implements ProcessListener {
    public final PaintRemoveWindowPresenter presenter;
    public final OcrImageInfo imageInfo;
    public final String tag;

    public PaintRemoveWindowProcessCallback(PaintRemoveWindowPresenter presenter, OcrImageInfo ocrImageInfo, String tag) {
        this.presenter = presenter;
        this.imageInfo = ocrImageInfo;
        this.tag = tag;
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode iProcessNode) {
        PaintRemoveWindowPresenter.handleProcessResult(this.presenter, this.imageInfo, this.tag, success, iProcessNode);
    }

    @Override
    public void onNodeMessage(int i, IProcessNode iProcessNode, Object obj) {
    }

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {
    }

    @Override
    public void onNodeCancel(IProcessNode iProcessNode) {
    }

    @Override
    public void onStart() {
    }
}
