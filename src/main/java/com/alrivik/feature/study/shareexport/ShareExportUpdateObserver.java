/*
 * Shows the handler's error dialog whenever the observed value changes.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

public final class ShareExportUpdateObserver implements Observer {
    public final AbsShareExportHandler handler;

    public ShareExportUpdateObserver(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        AbsShareExportHandler handler = this.handler;
        handler.showErrorDialog();
    }
}
