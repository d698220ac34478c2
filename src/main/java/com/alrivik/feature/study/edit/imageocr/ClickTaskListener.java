/*
 * Listens to the click task's process and clears its click response to null whenever a node
 * reports failure; every other event is ignored.
 */
package com.alrivik.feature.study.edit.imageocr;

import app.walle.ProcessListener;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public final class ClickTaskListener implements ProcessListener {
    public final ClickTask clickTask;

    public ClickTaskListener(ClickTask clickTask) {
        this.clickTask = clickTask;
    }

    @Override // app.walle.ProcessListener
    public final void onNodeResult(boolean success, IProcessNode node) {
        ClickTask clickTask = this.clickTask;
        // On success the data is left as the node published it.
        if (!success) {
            clickTask.uiState.getClickResponse().setData(null);
        }
    }

    @Override // app.walle.ProcessListener
    public void onNodeMessage(int code, IProcessNode node, Object obj) {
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
