/*
 * Forwards every ExportCallback call to a delegate held through a weak reference, so holding this
 * wrapper does not keep the delegate alive. Once the delegate has been collected, each call does
 * nothing: results, errors, cancellations and upload states are dropped without notice. Something
 * else must hold a strong reference to the delegate for as long as callbacks should arrive.
 */
package com.alrivik.feature.study.shareexport;

import androidx.annotation.NonNull;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;

import java.lang.ref.WeakReference;

public class WeakExportCallback implements ExportCallback {
    private final WeakReference<ExportCallback> callbackRef;

    /**
     * Takes the reference rather than the callback, so the caller chooses which reference object
     * is used; a null reference fails on the first forwarded call.
     */
    public WeakExportCallback(@NonNull WeakReference<ExportCallback> callbackRef) {
        this.callbackRef = callbackRef;
    }

    @Override
    public void onUploadStatus(FileUploadRecord fileUploadRecord, int status, String message) {
        // get() is read once into a local, so the delegate stays strongly reachable between the
        // null check and the call; a second get() could return null.
        ExportCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onUploadStatus(fileUploadRecord, status, message);
        }
    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord fileUploadRecord, int status, String message, int expandType) {
        ExportCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onUploadStatusWithType(fileUploadRecord, status, message, expandType);
        }
    }

    @Override
    public void onExportResult(IExportManager.ExportResultType resultType, Object result) {
        ExportCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onExportResult(resultType, result);
        }
    }

    @Override
    public void onExportCancelled() {
        ExportCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onExportCancelled();
        }
    }

    @Override
    public void onFilesReady(String[] strings, ExportCallback.ExportParams exportParams) {
        ExportCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onFilesReady(strings, exportParams);
        }
    }

    @Override
    public void onError(int errCode, String msg) {
        ExportCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onError(errCode, msg);
        }
    }
}
