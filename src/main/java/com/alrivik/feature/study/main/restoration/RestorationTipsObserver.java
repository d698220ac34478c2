/*
 * Forwards each non-null camera tips model to RestorationTabManager.addSampleImage, running it on
 * ThreadManager's executor rather than on the thread that delivers the change; null values are
 * ignored.
 */
package com.alrivik.feature.study.main.restoration;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class RestorationTipsObserver implements Observer {
    public final RestorationTabManager tabManager;

    public RestorationTipsObserver(RestorationTabManager restorationTabManager) {
        this.tabManager = restorationTabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        // The unchecked cast expects a CameraTipsDialogModel; any other type throws
        // ClassCastException.
        final CameraTipsDialogModel cameraTipsDialogModel = (CameraTipsDialogModel) obj;
        final RestorationTabManager restorationTabManager = this.tabManager;
        if (cameraTipsDialogModel != null) {
            ThreadManager.getExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    RestorationTabManager.addSampleImage(restorationTabManager, cameraTipsDialogModel);
                }
            });
        }
    }
}
