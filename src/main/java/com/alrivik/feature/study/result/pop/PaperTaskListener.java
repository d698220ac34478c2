/*
 * Passes each node result to the presenter's static onResultLoaded together with the image info
 * and paper task captured at construction; the start, message, finish and cancel callbacks are
 * empty.
 */
package com.alrivik.feature.study.result.pop;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.study.imagemodel.OcrImageInfo;
import app.walle.ProcessListener;

public final class PaperTaskListener implements ProcessListener {
    public final CameraResultPresenter2 presenter;
    /**
     * Fixed at construction along with task, so each listener reports for a single image and task
     * pair.
     */
    public final OcrImageInfo imageInfo;
    public final PaperNodeTask task;

    public PaperTaskListener(CameraResultPresenter2 cameraResultPresenter2, OcrImageInfo ocrImageInfo, PaperNodeTask paperNodeTask) {
        this.presenter = cameraResultPresenter2;
        this.imageInfo = ocrImageInfo;
        this.task = paperNodeTask;
    }

    @Override
    public final void onNodeResult(boolean z, IProcessNode iProcessNode) {
        CameraResultPresenter2.onResultLoaded(this.presenter, this.imageInfo, this.task, z, iProcessNode);
    }

    @Override
    public void onNodeMessage(int progress, IProcessNode iProcessNode, Object data) {}

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {}

    @Override
    public void onNodeCancel(IProcessNode iProcessNode) {}

    @Override
    public void onStart() {}
}
