/*
 * Reacts to the leave signal. It saves tags through the handler, then ends the trace session as
 * failed with code 107 and reason "user leave".
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

public final class ShareExportLeaveObserver implements Observer {
    public final AbsShareExportHandler handler;

    public ShareExportLeaveObserver(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        AbsShareExportHandler absShareExportHandler = this.handler;
        absShareExportHandler.saveTagsAndRun(true, false, null);
        absShareExportHandler.mTrace.endSession(false, 107, "user leave");
    }
}
