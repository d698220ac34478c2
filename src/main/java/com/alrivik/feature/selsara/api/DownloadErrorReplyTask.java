/*
 * Fails a Flutter method call with code inner_error, message "download error" and no details;
 * ImagePathResultCallback posts it when no image path turns up.
 */
package com.alrivik.feature.selsara.api;

import io.flutter.plugin.common.MethodChannel;

public final class DownloadErrorReplyTask implements Runnable {
    public final MethodChannel.Result result;

    public DownloadErrorReplyTask(MethodChannel.Result result) {
        this.result = result;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        this.result.error("inner_error", "download error", null);
    }
}
