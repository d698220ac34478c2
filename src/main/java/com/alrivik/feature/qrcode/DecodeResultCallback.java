/*
 * Takes the detector's result string and hands it, together with the original callback, to a
 * StringResultTask posted through ThreadManager, which delivers it.
 */
package com.alrivik.feature.qrcode;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class DecodeResultCallback implements ValueCallback {
    public final QrCodeResultCallback resultCallback;

    public DecodeResultCallback(QrCodeResultCallback callback) {
        resultCallback = callback;
    }

    @Override
    public final void onReceiveValue(Object paramKValue) {
        // A null result passes through the cast and is turned into the empty string by
        // StringResultTask.
        String value = (String) paramKValue;
        ThreadManager.post(2, new StringResultTask(value, resultCallback));
    }
}
