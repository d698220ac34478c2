/*
 * Turns the TransformTask's UI state, which requestTokens switches on, back off whenever a node
 * reports a result, whether it succeeded or failed. The start, message, cancel and finish
 * callbacks do nothing.
 */
package com.alrivik.feature.study.edit.imageocr;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

public final class OcrResetListener implements ProcessListener {

    public final TransformTask task;

    public OcrResetListener(TransformTask transformTask) {
        task = transformTask;
    }

    @Override
    public void onStart() {
    }

    @Override
    public final void onNodeResult(boolean result, IProcessNode processNode) {
        task.updateUiState(false);
    }

    @Override
    public void onNodeMessage(int message, IProcessNode processNode, Object data) {
    }

    @Override
    public void onNodeCancel(IProcessNode processNode) {
    }

    @Override
    public void onNodeFinish(IProcessNode processNode) {
    }

}
