/*
 * Rx mapping step that runs after the upload, reports state 2 with the OssUploadResult, and passes
 * that result downstream unchanged.
 */
package com.alrivik.ai.oss;

/** Notifies the callback with state 2 once the file upload has finished. */
public final class UploadResultHandler implements io.reactivex.functions.Function {

    public final UploadProgressCallback listener;

    public UploadResultHandler(UploadProgressCallback listener) {
        this.listener = listener;
    }

    @Override
    public final Object apply(Object obj) {
        OssUploadResult result = (OssUploadResult) obj;
        UploadProgressCallback callback = this.listener;
        if (callback != null) {
            callback.onStateChanged(2, result);
        }
        return result;
    }
}
