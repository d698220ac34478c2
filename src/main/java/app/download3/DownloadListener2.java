/*
 * Receives a deprecated error callback and a finish callback for download tasks.
 */
package app.download3;

import com.uc.quark.filedownloader.FileDownloadTask;

public interface DownloadListener2 {
    @Deprecated
    void onError(FileDownloadTask task, Throwable th);

    void onTaskFinished(DownloadTask2 downloadTask2);
}
