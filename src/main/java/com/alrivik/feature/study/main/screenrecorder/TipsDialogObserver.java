/*
 * Observer that forwards each non-null CameraTipsDialogModel to the owning tab manager's
 * addSampleImage, handing the call to ThreadManager's executor instead of running it inside
 * onChanged.
 */
package com.alrivik.feature.study.main.screenrecorder;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.duguang.BasePaperScanTabManager;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class TipsDialogObserver implements Observer {
    public final BasePaperScanTabManager owner;

    public TipsDialogObserver(BasePaperScanTabManager screenRecorderTabManager) {
        this.owner = screenRecorderTabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        // Any other value type throws ClassCastException on this cast, while a null value passes
        // the cast and is ignored.
        CameraTipsDialogModel tips = (CameraTipsDialogModel) obj;
        BasePaperScanTabManager tabManager = this.owner;
        if (tips != null) {
            ThreadManager.getExecutor().execute(() -> tabManager.addSampleImage(tips));
        }
    }
}
