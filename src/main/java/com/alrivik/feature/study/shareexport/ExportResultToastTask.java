/*
 * Shows a toast naming the export result type held first in the handler's mExportType pair, except
 * for PDF results.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.toast.ToastManager;

public final class ExportResultToastTask
implements Runnable {
    public final DefaultShareExportHandler handler;

    public ExportResultToastTask(DefaultShareExportHandler defaultShareExportHandler) {
        this.handler = defaultShareExportHandler;
    }

    @Override
    public final void run() {
        Object first = this.handler.mExportType.first;
        // PDF results show no toast here.
        if (first == IExportManager.ExportResultType.PDF) {
            return;
        }
        String typeName = ExportNameHelper.getExportTypeName((IExportManager.ExportResultType)first);
        // A null or empty type name shows nothing; otherwise the toast is shown with 1 as its
        // second argument.
        boolean empty = TextUtils.isEmpty((CharSequence)typeName);
        if (!empty) {
            ToastManager.getInstance().showToast(typeName, 1);
        }
    }
}
