/*
 * Turns the share export manager's image cache query into a future. It captures every argument
 * that queryImageCache needs. When CallbackToFutureAdapter attaches a completer, it forwards the
 * captured values and that completer to the static query. The future completes only when the query
 * code uses the completer, because this class never completes it.
 */
package com.alrivik.feature.study.shareexport;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.main.export.IExportManager;

import app.export2.ExportOptions;

public final class ExportFutureResolver implements CallbackToFutureAdapter.Resolver {
    public final ShareExportManager shareExportManager;
    public final long expire;
    public final ShareExportData exportParams;
    public final ShareConfigProvider exportConfig;
    public final IExportManager.ExportType exportType;
    public final ExportOptions imageSourceParams;
    public final String exportPath;
    public final ExportStateManager exportRequest;
    public final IExportManager.ExportResultType exportResultType;
    public final WeakExportCallback callback;

    public ExportFutureResolver(ShareExportManager shareExportManager, long expire, ShareExportData exportParams, ShareConfigProvider exportConfig, IExportManager.ExportType exportType, ExportOptions imageSourceParams, String exportPath, ExportStateManager exportRequest, IExportManager.ExportResultType exportResultType, WeakExportCallback callback) {
        this.shareExportManager = shareExportManager;
        this.expire = expire;
        this.exportParams = exportParams;
        this.exportConfig = exportConfig;
        this.exportType = exportType;
        this.imageSourceParams = imageSourceParams;
        this.exportPath = exportPath;
        this.exportRequest = exportRequest;
        this.exportResultType = exportResultType;
        this.callback = callback;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // This runs synchronously inside attachCompleter, so the query starts as soon as
        // CallbackToFutureAdapter.getFuture creates the future.
        ShareExportManager.queryImageCache(this.shareExportManager, this.expire, this.exportParams, this.exportConfig, this.exportType, this.imageSourceParams, this.exportPath, this.exportRequest, this.exportResultType, this.callback, completer);
        // The returned object serves only as a debug label for the future, and null is accepted.
        return null;
    }
}
