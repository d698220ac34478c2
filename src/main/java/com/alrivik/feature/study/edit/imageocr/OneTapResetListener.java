/*
 * Turns the OneTapTask's UI state, which requestOneTap switches on, back off on any node result,
 * success or not. The start, message, cancel and finish callbacks do nothing.
 */
package com.alrivik.feature.study.edit.imageocr;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

public final class OneTapResetListener implements ProcessListener {

    public final OneTapTask task;

    public OneTapResetListener(OneTapTask task) {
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
