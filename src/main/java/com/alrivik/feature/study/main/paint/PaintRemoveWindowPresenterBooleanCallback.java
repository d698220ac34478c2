/*
 * Process listener that forwards only node results to the presenter, together with the image info
 * and boolean flag captured at construction. Start, message, finish and cancel events are ignored.
 */
package com.alrivik.feature.study.main.paint;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.study.imagemodel.OcrImageInfo;
import app.walle.ProcessListener;

public final class PaintRemoveWindowPresenterBooleanCallback implements ProcessListener {
    public final PaintRemoveWindowPresenter presenter;
    public final OcrImageInfo imageInfo;
    public final boolean flag;

    public PaintRemoveWindowPresenterBooleanCallback(PaintRemoveWindowPresenter presenter, OcrImageInfo ocrImageInfo, boolean flag) {
        this.presenter = presenter;
        this.imageInfo = ocrImageInfo;
        this.flag = flag;
    }

    /**
     * success and the node reach handleProcessResultWithFlag unchanged, after the captured image
     * info and flag.
     */
    @Override
    public final void onNodeResult(boolean success, IProcessNode iProcessNode) {
        PaintRemoveWindowPresenter.handleProcessResultWithFlag(this.presenter, this.imageInfo, this.flag, success, iProcessNode);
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
