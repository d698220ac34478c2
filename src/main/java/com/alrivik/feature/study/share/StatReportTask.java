/*
 * Runnable that reports a non-null parameter map to PdfImportTracer as finished with code 0 under
 * statKey, without adding any keys; a null map reports nothing.
 */
package com.alrivik.feature.study.share;

import java.util.HashMap;

public final class StatReportTask implements Runnable {
    public final HashMap params;
    public final String statKey;

    public StatReportTask(HashMap params, String statKey) {
        this.params = params;
        this.statKey = statKey;
    }

    @Override
    public final void run() {
        HashMap hashMap = this.params;
        if (hashMap != null) {
            PdfImportTracer.reportTaskFinished(statKey, 0, hashMap);
        }
    }
}
