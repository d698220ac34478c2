/*
 * Observer that passes each non-null CameraTipsDialogModel to
 * CommonWebViewTabManager.showTipsDialog through the executor from ThreadManager.getExecutor().
 * Null values are dropped, and a value of another type fails the cast.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class CommonWebViewTipsObserver implements Observer {

    public final CommonWebViewTabManager tabManager;

    public CommonWebViewTipsObserver(CommonWebViewTabManager commonWebViewTabManager) {
        this.tabManager = commonWebViewTabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraTipsDialogModel cameraTipsDialogModel = (CameraTipsDialogModel) obj;
        CommonWebViewTabManager commonWebViewTabManager = this.tabManager;
        // This is called only for its side effect: it throws NullPointerException if tabManager is
        // null, before the model is checked.
        commonWebViewTabManager.getClass();
        if (cameraTipsDialogModel != null) {
            ThreadManager.getExecutor().execute(() -> CommonWebViewTabManager.showTipsDialog(commonWebViewTabManager, cameraTipsDialogModel));
        }
    }
}
