/*
 * Forwards each PicturesPDFResult to the wrapped callback tagged with module "0", the shared
 * download flag read on arrival, the fixed duration given as time, and actual_tm measured from
 * startTime to delivery.
 */
package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

public final class PdfTimingResultCallback implements ValueCallback {
    public final ValueCallback callback;
    public final boolean[] startedDownload;
    /**
     * Written unchanged as module_tm, unlike actual_tm, which is computed on arrival.
     */
    public final long time;
    public final long startTime;

    public PdfTimingResultCallback(ValueCallback valueCallback, boolean[] startedDownload, long time, long startTime) {
        this.callback = valueCallback;
        this.startedDownload = startedDownload;
        this.time = time;
        this.startTime = startTime;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        this.callback.onReceiveValue(((PicturesPDFResult) obj).putExtra("module", "0").putExtra("m_download", this.startedDownload[0] ? "1" : "0").putExtra("module_tm", String.valueOf(this.time)).putExtra("actual_tm", String.valueOf(System.currentTimeMillis() - this.startTime)));
    }
}
