/*
 * Defers one export call. It captures every argument of ShareExportManager.exportWithFuture at
 * construction and passes them unchanged and in the same order when run. This lets the call be
 * handed to an executor or a future listener.
 */
package com.alrivik.feature.study.shareexport;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.main.export.IExportManager;

public final class ShareExportTask implements Runnable {
    public final ShareExportManager exportManager;
    public final long taskId;
    public final ListenableFuture saveFuture;
    public final WeakExportCallback params;
    public final IExportManager.ExportType exportType;
    public final IExportManager.ExportResultType resultType;
    public final ExportStateManager exportConfig;
    public final ExportData exportData;
    public final String fileName;
    public final boolean addToAsset;

    public ShareExportTask(
        ShareExportManager exportManager,
        long taskId,
        ListenableFuture saveFuture,
        WeakExportCallback params,
        IExportManager.ExportType exportType,
        IExportManager.ExportResultType resultType,
        ExportStateManager exportConfig,
        ExportData exportData,
        String fileName,
        boolean addToAsset
    ) {
        this.exportManager = exportManager;
        this.taskId = taskId;
        this.saveFuture = saveFuture;
        this.params = params;
        this.exportType = exportType;
        this.resultType = resultType;
        this.exportConfig = exportConfig;
        this.exportData = exportData;
        this.fileName = fileName;
        this.addToAsset = addToAsset;
    }

    @Override
    public final void run() {
        // The manager goes in as the first argument of the static method rather than as the
        // receiver. The task holds no logic of its own, so results, errors and threading are
        // whatever exportWithFuture does.
        ShareExportManager.exportWithFuture(
            exportManager,
            taskId,
            saveFuture,
            params,
            exportType,
            resultType,
            exportConfig,
            exportData,
            fileName,
            addToAsset
        );
    }
}
