/*
 * Turns the InstanceTask's UI state, which requestInstance switches on, back off in onNodeResult
 * whatever the outcome. onNodeFinish, onNodeCancel and the other callbacks do nothing.
 */
package com.alrivik.feature.study.edit.imageocr;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

public final class ResetOnFinishListener implements ProcessListener {

    public final InstanceTask task;

    public ResetOnFinishListener(InstanceTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode processNode) {
        task.updateUiState(false);
    }

    @Override
    public void onNodeMessage(int status, IProcessNode processNode, Object message) {
    }

    @Override
    public void onNodeCancel(IProcessNode processNode) {
    }

    @Override
    public void onNodeFinish(IProcessNode processNode) {
    }
}
