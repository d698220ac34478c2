/*
 * Process listener bound to one presenter, one paper image info and one paper task. Only node
 * results do anything: they are routed to the presenter's static onPaintFinish together with those
 * three bound values.
 */
package com.alrivik.feature.study.result.pop;

import app.study.imagemodel.OcrImageInfo;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

public final class PaperProcessNodeListener implements ProcessListener {

    public final CameraResultPresenter presenter;
    public final OcrImageInfo paperData;
    public final PaperNodeTask paperTask;

    public PaperProcessNodeListener(CameraResultPresenter presenter, OcrImageInfo ocrImageInfo, PaperNodeTask paperNodeTask) {
        this.presenter = presenter;
        this.paperData = ocrImageInfo;
        this.paperTask = paperNodeTask;
    }

    /**
     * The success flag and node pass through unchanged; the other four callbacks have empty
     * bodies, so those events reach no presenter code.
     */
    @Override
    public final void onNodeResult(boolean success, IProcessNode iProcessNode) {
        CameraResultPresenter.onPaintFinish(presenter, paperData, paperTask, success, iProcessNode);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNodeMessage(int what, IProcessNode iProcessNode, Object msg) {

    }

    @Override
    public void onNodeCancel(IProcessNode iProcessNode) {

    }

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {

    }
}
