/*
 * Passes each node result, together with the index stored at construction, to the presenter's
 * static onQuestionSearchResult; the start, message, finish and cancel callbacks do nothing.
 */
package com.alrivik.feature.study.result.pop;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

public final class PaperProcessListener implements ProcessListener {
    public final CameraResultPresenter2 presenter;
    /**
     * Fixed at construction and sent unchanged with every result.
     */
    public final int index;

    public PaperProcessListener(CameraResultPresenter2 cameraResultPresenter2, int i) {
        this.presenter = cameraResultPresenter2;
        this.index = i;
    }

    @Override
    public final void onNodeResult(boolean z, IProcessNode iProcessNode) {
        CameraResultPresenter2.onQuestionSearchResult(this.presenter, this.index, z, iProcessNode);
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
