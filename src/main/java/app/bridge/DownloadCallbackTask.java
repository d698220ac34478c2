/*
 * Runnable that reports a finished download to one callback, always as a success with no error and
 * the downloaded file's path.
 */
package app.bridge;

import app.walle.WalleDownloader;

public final class DownloadCallbackTask implements Runnable {
    public final WalleDownloader.DownloadCallback callback;
    public final String path;

    public DownloadCallbackTask(WalleDownloader.DownloadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        callback.onResult(true, null, path);
    }
}
