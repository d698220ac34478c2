package com.alrivik.feature.study.main.paint;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Forwards each non-null tips-dialog model (a chosen sample) to the tab manager's onSampleSelected
 * on a background executor, as the other camera tabs' tips observers do. Null updates are ignored.
 */
public final class PaintRemoveTipsObserver implements Observer {
    public final PaintRemoveTabManager tabManager;

    public PaintRemoveTipsObserver(PaintRemoveTabManager paintRemoveTabManager) {
        this.tabManager = paintRemoveTabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        final CameraTipsDialogModel cameraTipsDialogModel = (CameraTipsDialogModel) obj;
        final PaintRemoveTabManager paintRemoveTabManager = this.tabManager;
        if (cameraTipsDialogModel != null) {
            ThreadManager.getExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    PaintRemoveTabManager.onSampleSelected(paintRemoveTabManager, cameraTipsDialogModel);
                }
            });
        }
    }
}
