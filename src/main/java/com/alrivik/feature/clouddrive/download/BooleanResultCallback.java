/*
 * Receives a Boolean result and, only when it is true, posts a task through ThreadManager that
 * calls CloudDriveApkDownloader.fetchAndStartDownload with the stored downloader and file path;
 * false does nothing.
 */
package com.alrivik.feature.clouddrive.download;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class BooleanResultCallback implements ValueCallback<Boolean> {
    public final CloudDriveApkDownloader presenter;
    public final String filePath;
    public BooleanResultCallback(CloudDriveApkDownloader presenter, String filePath) {
        this.presenter = presenter;
        this.filePath = filePath;
    }

    @Override
    public final void onReceiveValue(Boolean value) {
        Boolean result = (Boolean)value;
        CloudDriveApkDownloader clazz = presenter;
        // The Boolean is unboxed here, so a null value throws NullPointerException instead of
        // being treated as false.
        if (result.booleanValue()) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    CloudDriveApkDownloader.fetchAndStartDownload(clazz, filePath);
                }
            });
        }
    }
}
