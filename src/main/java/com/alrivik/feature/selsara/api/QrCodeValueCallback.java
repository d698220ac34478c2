/*
 * Receives the QR text from the detector chain that RecognitionResultCallback starts. The reply is
 * not built inside onReceiveValue; instead a QrCodeResultTask is handed to ThreadManager.r with
 * argument 2.
 */
package com.alrivik.feature.selsara.api;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

public final class QrCodeValueCallback implements ValueCallback {
    public final MethodChannel.Result result;

    public QrCodeValueCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        String qrText = (String) obj;
        ThreadManager.r(2, new QrCodeResultTask(qrText, this.result));
    }
}
