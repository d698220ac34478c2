/*
 * Process listener that carries a presenter and an integer stage, and forwards each node result to
 * the static onQuestionModifyResult with that stage, the success flag and the node.
 */
package com.alrivik.feature.study.result.pop;

import app.walle.ProcessListener;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

public final class ScanProcessNodeListener implements ProcessListener {

    public final CameraResultPresenter presenter;
    public final int stage;

    public ScanProcessNodeListener(CameraResultPresenter presenter, int stage) {
        this.presenter = presenter;
        this.stage = stage;
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode iProcessNode) {
        CameraResultPresenter.onQuestionModifyResult(presenter, stage, success, iProcessNode);
    }

    /**
     * Start, message, cancel and finish events have empty bodies and reach no presenter code.
     */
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
