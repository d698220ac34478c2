/*
 * Waits for the upload service connection, then builds the USB session status for the stored
 * manager and passes it to the callback through replyWithStatus.
 */
package app.files.query;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class QueryStatusRunnable implements Runnable {
    public final UsbCloudUploadManager manager;
    public final ValueCallback callback;

    public QueryStatusRunnable(UsbCloudUploadManager manager, ValueCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Copied into locals so the lambda captures them for the deferred call.
        final UsbCloudUploadManager usbCloudUploadManager = this.manager;
        final ValueCallback valueCallback = this.callback;
        UploadServiceManager.getInstance().runWhenConnected(uploadManager -> UsbCloudUploadManager.replyWithStatus(usbCloudUploadManager, valueCallback, uploadManager));
    }
}
