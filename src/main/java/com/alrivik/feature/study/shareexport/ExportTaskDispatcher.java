package com.alrivik.feature.study.shareexport;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.export.CloudDriveExportUploader;
import com.alrivik.feature.study.edit.export.ExportDetectStrategy;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;

import java.lang.ref.WeakReference;

/**
 * Runs the exports a share handler asks for: once the resources are ready (dispatchExport) or at
 * once (exportDirect), reporting through a weakly held callback.
 */
public interface ExportTaskDispatcher {

    void dispatchExport(ListenableFuture<ExportDetectStrategy.ExportTask> future,
                        ExportResultType exportResultType,
                        IExportManager.ExportType exportType,
                        String saveFileName,
                        boolean deleteSourceFile,
                        ShareConfigProvider exportRawData,
                        app.export2.ExportOptions exportOptions,
                        WeakReference<ExportCallback> callback);

    void exportDirect(ExportResultType exportResultType, IExportManager.ExportType exportType,
                      String saveFileName, boolean deleteSourceFile,
                      ShareConfigProvider exportRawData,
                      app.export2.ExportOptions exportOptions,
                      WeakReference<ExportCallback> callback);

    ExportStateManager getEditExporter();

    IExportManager.ExportSource getExportSource();

    CloudDriveExportUploader getEditExportHelper();
}
