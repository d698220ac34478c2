/*
 * Forwards each PicturesPDFResult to the wrapped callback tagged with module "1" and a module_tm
 * of "0".
 */
package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

public final class PdfModuleResultCallback implements ValueCallback {
    public final ValueCallback callback;

    public PdfModuleResultCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        this.callback.onReceiveValue(((PicturesPDFResult) obj).putExtra("module", "1").putExtra("module_tm", "0"));
    }
}
