/*
 * Passes camera tips dialog models from an observed stream to the formula scanning tab manager,
 * running the work on a ThreadManager executor.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Forwards non-null tips dialog samples to the formula tab manager's processTipsSample.
 */
public final class FormulaScanTabObserver implements Observer {

    /**
     * Set once at construction; the lambda reads it through a local copy.
     */
    public final FormulaScanningTabManager tabManager;

    public FormulaScanTabObserver(FormulaScanningTabManager formulaScanningTabManager) {
        this.tabManager = formulaScanningTabManager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        CameraTipsDialogModel cameraTipsDialogModel = (CameraTipsDialogModel) obj;
        FormulaScanningTabManager formulaScanningTabManager = this.tabManager;
        // A null value is dropped, so clearing the observed value never reaches the manager.
        if (cameraTipsDialogModel != null) {
            // The model and manager are captured in the lambda, so the executor thread works on
            // the value delivered here even if the observed value changes later.
            ThreadManager.getExecutor().execute(() -> formulaScanningTabManager.processTipsSample(cameraTipsDialogModel));
        }
    }
}
