/*
 * Copies every non-empty file name it is notified of into the handler's statistics parameters
 * under the key "filename".
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

public final class FileNameObserver implements Observer {
    public final AbsShareExportHandler handler;

    public FileNameObserver(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        String fileName = (String) obj;
        BaseExportHandler baseExportHandler = this.handler;
        // Null or empty names are ignored, so the previously stored name stays in the stats.
        if (!TextUtils.isEmpty(fileName)) {
            baseExportHandler.mHandlerConfig.getStatParams().put("filename", fileName);
        }
    }
}
