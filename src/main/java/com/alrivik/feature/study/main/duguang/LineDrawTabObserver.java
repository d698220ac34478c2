/*
 * Observer that passes each non-null camera tips dialog model to the line draw tab manager's
 * addSampleImage on a ThreadManager executor.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class LineDrawTabObserver implements Observer {

    /**
     * Set once at construction and copied to a local for the lambda.
     */
    public final LineDrawTabManager tabManager;

    public LineDrawTabObserver(LineDrawTabManager lineDrawTabManager) {
        this.tabManager = lineDrawTabManager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        CameraTipsDialogModel cameraTipsDialogModel = (CameraTipsDialogModel) obj;
        LineDrawTabManager lineDrawTabManager = this.tabManager;
        // A null value is ignored, so clearing the observed value starts no work.
        if (cameraTipsDialogModel != null) {
            // Adding the sample image is passed to a ThreadManager executor.
            ThreadManager.getExecutor().execute(() -> lineDrawTabManager.addSampleImage(cameraTipsDialogModel));
        }
    }
}
