/*
 * Starts a download to a target path, returns an int, and reports completion through
 * DownloadCallback.
 */
package app.service2;

public interface Downloader {
    int startDownload(String url, String targetPath, DownloadCallback callback);

    interface DownloadCallback {
        void onFinish(boolean success, Exception exception, String targetPath);
    }
}
