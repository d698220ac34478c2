/*
 * Observes a file-name value and copies it into the handler's mExportFileName, keeping the
 * previous name when the new value is empty.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

/**
 * 导出文件名观察者
 */
public final class ExportFileNameObserver implements Observer {
    public final DefaultShareExportHandler handler;

    public ExportFileNameObserver(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object value) {
        String fileName = (String) value;
        DefaultShareExportHandler handler = this.handler;
        // TextUtils.isEmpty treats null and "" alike, so neither one clears a name that is already
        // set.
        if (!TextUtils.isEmpty(fileName)) {
            handler.mExportFileName = fileName;
        }
    }
}
