/*
 * Receives camera tips dialog models as an Observer. It passes each non-null model, together with
 * the tab manager given at construction, to TestPaperTabManager.handleTipsDialogModel through the
 * executor returned by ThreadManager.m().
 */
package com.alrivik.feature.study.main.testpaper;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class CameraTipsObserver implements Observer {
    public final TestPaperTabManager tabManager;

    public CameraTipsObserver(TestPaperTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override 
    public final void onChanged(Object obj) {
        CameraTipsDialogModel cameraTipsDialogModel = (CameraTipsDialogModel) obj;
        TestPaperTabManager tabManager = this.tabManager;
        // Null values are dropped, so the handler is only ever called with a real model.
        if (cameraTipsDialogModel != null) {
            ThreadManager.m().execute(() -> TestPaperTabManager.handleTipsDialogModel(tabManager, cameraTipsDialogModel));
        }
    }
}
