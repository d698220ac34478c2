/*
 * PreDownloadCallback that ignores the completion result; the constructor's handler argument is
 * not stored.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.wama.callback.PreDownloadCallback;

class NoopWamaCallback implements PreDownloadCallback {
    NoopWamaCallback(PreloadHandler nativeAppInstalledHandler) {
    }

    @Override
    public void onComplete(boolean success, String message) {
    }
}
