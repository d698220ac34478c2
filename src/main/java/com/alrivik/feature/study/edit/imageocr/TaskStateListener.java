/*
 * Listens to an EditImageOcrTask process and calls updateUiState(false) after every node result,
 * success or failure, to end the busy state; other events are ignored.
 */
package com.alrivik.feature.study.edit.imageocr;

import app.walle.ProcessListener;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public final class TaskStateListener implements ProcessListener {
    public final EditImageOcrTask task;

    public TaskStateListener(EditImageOcrTask task) {
        this.task = task;
    }

    @Override // app.walle.ProcessListener
    public final void onNodeResult(boolean success, IProcessNode node) {
        EditImageOcrTask taskCallback1 = this.task;
        // Runs for both outcomes, so the UI leaves loading even when a node fails.
        taskCallback1.updateUiState(false);
    }

    @Override // app.walle.ProcessListener
    public void onNodeMessage(int i, IProcessNode node, Object obj) {
    }

    @Override // app.walle.ProcessListener
    public void onNodeCancel(IProcessNode node) {
    }

    @Override // app.walle.ProcessListener
    public void onNodeFinish(IProcessNode node) {
    }

    @Override // app.walle.ProcessListener
    public void onStart() {
    }
}
