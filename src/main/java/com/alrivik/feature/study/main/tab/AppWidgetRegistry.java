/*
 * Each change value is cast to CameraTipsDialogModel, and the work is submitted to the executor
 * from ThreadManager.getExecutor() rather than done inside onChanged. A value of another type
 * fails the cast with ClassCastException before the null check is reached.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Observer that hands a tips dialog sample to a BaseMultiPicturesTabManager; null models are ignored.
 */
public final class AppWidgetRegistry implements Observer {

    public final BaseMultiPicturesTabManager tabManager;

    public AppWidgetRegistry(BaseMultiPicturesTabManager baseMultiPicturesTabManager) {
        this.tabManager = baseMultiPicturesTabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraTipsDialogModel cameraTipsDialogModel = (CameraTipsDialogModel) obj;
        BaseMultiPicturesTabManager baseMultiPicturesTabManager = this.tabManager;
        // This is called only for its side effect: it throws NullPointerException if tabManager is
        // null, even when the model is null.
        baseMultiPicturesTabManager.getClass();
        if (cameraTipsDialogModel != null) {
            ThreadManager.getExecutor().execute(() -> baseMultiPicturesTabManager.processTipsSample(cameraTipsDialogModel));
        }
    }
}
