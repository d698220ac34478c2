/*
 * Passes the retry decision from an ExportResult back to the manager. The received value is cast
 * to Boolean and handed, with the stored manager and callback, to onRetryConfirmed.
 */
package com.alrivik.feature.study.shareexport.pcasset;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class ConfirmCallback implements ValueCallback {
    public final PcAssetExportManager manager;
    public final ExportCallback callback;

    public ConfirmCallback(PcAssetExportManager exportManager, ExportCallback exportCallback) {
        this.manager = exportManager;
        this.callback = exportCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        PcAssetExportManager.onRetryConfirmed(this.manager, this.callback, (Boolean) obj);
    }
}
