/*
 * Declares how the share/export flow hands work to an exporter, and exposes the exporter's source,
 * upload helper and state manager.
 */
package com.alrivik.feature.study.shareexport;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.export.CloudDriveExportUploader;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;

import java.lang.ref.WeakReference;

import app.export2.ExportOptions;

public interface ShareExporter {
    /**
     * Starts an export that follows the given future, for the requested result and export type.
     * The count tag and force-pay flag are passed along, and results reach the callback only
     * through a weak reference, so the callback owner can be collected first.
     */
    void dispatchExport(final ListenableFuture f,
                        final IExportManager.ExportResultType resultType,
                        final IExportManager.ExportType exportType,
                        final String countTag, boolean isForcePay,
                        @NonNull ShareConfigProvider exporter,
                        final ExportOptions o,
                        final WeakReference<ExportCallback> callbackRef);

    /**
     * Same inputs as dispatchExport except the future: starts the export straight away.
     */
    void exportDirect(final IExportManager.ExportResultType resultType,
                      final IExportManager.ExportType exportType,
                      final String countTag,
                      boolean isForcePay,
                      @NonNull ShareConfigProvider exporter,
                      final ExportOptions o,
                      final WeakReference<ExportCallback> callbackRef);

    IExportManager.ExportSource getExportSource();
    CloudDriveExportUploader getEditExportHelper();

    ExportStateManager getEditExporter();
}
