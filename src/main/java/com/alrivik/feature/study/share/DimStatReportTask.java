/*
 * Runnable that adds dim_5 = "1" to a non-null parameter map and reports it to PdfImportTracer as
 * finished with code -1; a null map reports nothing.
 */
package com.alrivik.feature.study.share;

import java.util.HashMap;

public final class DimStatReportTask implements Runnable {
    public final HashMap params;
    public final String statKey;

    public DimStatReportTask(HashMap params, String statKey) {
        this.params = params;
        this.statKey = statKey;
    }

    @Override
    public final void run() {
        HashMap hashMap = this.params;
        if (hashMap != null) {
            hashMap.put("dim_5", "1");
            PdfImportTracer.reportTaskFinished(statKey, -1, hashMap);
        }
    }
}
