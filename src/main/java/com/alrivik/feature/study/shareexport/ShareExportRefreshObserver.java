/*
 * Runs the handler's finish step with default arguments whenever the observed value changes.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

public final class ShareExportRefreshObserver implements Observer {
    public final AbsShareExportHandler handler;

    public ShareExportRefreshObserver(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        AbsShareExportHandler handler = this.handler;
        handler.onHandleFinished(false, null, false);
    }
}
