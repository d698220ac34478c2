/*
 * When run, builds a result with succeed false, the image URL and an empty saved file name, and
 * passes it to the callback. PictureSaveUtil posts this task when it drops a download.
 */
package com.alrivik.feature.webwindow.webview;

import android.os.Bundle;
import android.webkit.ValueCallback;

class PictureSaveCallbackTask implements Runnable {
    final ValueCallback callback;
    final String imageUrl;

    PictureSaveCallbackTask(final ValueCallback callback, final String imageUrl) {
        this.callback = callback;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        final Bundle resultBundle = PictureSaveUtil.createResultBundle(false, this.imageUrl, null);
        this.callback.onReceiveValue(resultBundle);
    }
}
