/*
 * Observer that passes each non-null camera tips dialog model to the paper scan tab manager's
 * addSampleImage on a ThreadManager executor.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class PaperScanTabObserver implements Observer {

    /**
     * Set once at construction and copied to a local for the lambda.
     */
    public final PaperScanTabManager tabManager;

    public PaperScanTabObserver(PaperScanTabManager paperScanTabManager) {
        this.tabManager = paperScanTabManager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        CameraTipsDialogModel cameraTipsDialogModel = (CameraTipsDialogModel) obj;
        PaperScanTabManager paperScanTabManager = this.tabManager;
        // A null value is ignored, so clearing the observed value starts no work.
        if (cameraTipsDialogModel != null) {
            // The model is captured in the lambda, so the executor works on the value delivered
            // here.
            ThreadManager.getExecutor().execute(() -> paperScanTabManager.addSampleImage(cameraTipsDialogModel));
        }
    }
}
