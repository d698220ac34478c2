/*
 * Adapts a callback that wants only a file path so it can receive a full PicturesPDFResult. Only
 * getPDFFilePath() is passed on.
 */
package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

public final class ResultPathCallback implements ValueCallback<PicturesPDFResult> {

    public final ValueCallback valueCallback;

    public ResultPathCallback(ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
    }

    @Override
    public final void onReceiveValue(PicturesPDFResult result) {
        // A result whose path was never set passes null on.
        final String pdfFilePath = result.getPDFFilePath();
        valueCallback.onReceiveValue(pdfFilePath);
    }
}
