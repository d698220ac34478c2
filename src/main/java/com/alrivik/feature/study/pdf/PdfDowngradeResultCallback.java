/*
 * Reports a downgrade outcome to an optional ExportSink, cast to ExportTracker, then forwards the
 * PicturesPDFResult to the wrapped callback with tags added. The one-element arrays are read only
 * when the result arrives, so whatever the caller stores in slot 0 after construction is what gets
 * reported.
 */
package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

import pdf.export.tracing.ExportSink;
import pdf.export.tracing.ExportTracker;

public final class PdfDowngradeResultCallback implements ValueCallback {
    public final ExportSink listener;
    public final int[] reasonCodes;
    public final String[] reasonMessages;
    public final boolean[] startedDownload;
    public final long startTime;
    public final ValueCallback callback;

    public PdfDowngradeResultCallback(ExportSink exportSink, int[] reasonCodes, String[] reasonMessages, boolean[] startedDownload, long startTime, ValueCallback valueCallback) {
        this.listener = exportSink;
        this.reasonCodes = reasonCodes;
        this.reasonMessages = reasonMessages;
        this.startedDownload = startedDownload;
        this.startTime = startTime;
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        PicturesPDFResult picturesPDFResult = (PicturesPDFResult) obj;
        ExportSink exportSink = this.listener;
        // A code of 0 counts as success; with no sink the result is still forwarded.
        if (exportSink != null) {
            ((ExportTracker) exportSink).finishDowngrade(picturesPDFResult.getCode() == 0, picturesPDFResult.getMessage());
        }
        // A reason code of 3 with message "timeout" becomes "3 timeout"; module_tm and actual_tm
        // each read the clock separately, so they can differ slightly.
        this.callback.onReceiveValue(picturesPDFResult.putExtra("module", "0").putExtra("downgrade", "1").putExtra("downgrade_reason", this.reasonCodes[0] + " " + this.reasonMessages[0]).putExtra("m_download", this.startedDownload[0] ? "1" : "0").putExtra("module_tm", String.valueOf(System.currentTimeMillis() - this.startTime)).putExtra("actual_tm", String.valueOf(System.currentTimeMillis() - this.startTime)));
    }
}
