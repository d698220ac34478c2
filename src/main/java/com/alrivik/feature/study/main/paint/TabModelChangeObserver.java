/*
 * Hands each non-null CameraTipsDialogModel from a LiveData to
 * PaintRemoveTabManager.submitSampleImage. The work runs on the executor returned by
 * ThreadManager.m() rather than inside the observer callback.
 */
package com.alrivik.feature.study.main.paint;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class TabModelChangeObserver implements Observer {
    public final PaintRemoveTabManager tabManager;

    public TabModelChangeObserver(PaintRemoveTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraTipsDialogModel cameraTipsDialogModel = (CameraTipsDialogModel) obj;
        PaintRemoveTabManager tabManager = this.tabManager;
        // This throws NullPointerException if the tab manager is null.
        tabManager.getClass();
        // A null model, such as a cleared LiveData, submits nothing.
        if (cameraTipsDialogModel != null) {
            ThreadManager.m().execute(() -> PaintRemoveTabManager.submitSampleImage(tabManager, cameraTipsDialogModel));
        }
    }
}
