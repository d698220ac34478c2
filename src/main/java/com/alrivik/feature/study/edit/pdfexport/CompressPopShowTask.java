/*
 * Runnable that records an exposure event for the document compress pop-up. It uses the shared
 * parameters that PdfStatReporter builds from the captured export request.
 */
package com.alrivik.feature.study.edit.pdfexport;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class CompressPopShowTask implements Runnable {
    public final ExportRequest presenterState;

    public CompressPopShowTask(ExportRequest exportRequest) {
        this.presenterState = exportRequest;
    }

    @Override
    public final void run() {
        ExportRequest exportRequest = this.presenterState;
        HashMap hashMap = new HashMap(PdfStatReporter.buildCommonParams(exportRequest));
        // The common params are copied into a fresh map for this event. The SPM code is the four
        // parts joined with dots.
        StatAgent.onExposure(StatEvent.build("page_visual_scanpdf", "document_compress_pop_show", SpmUtils.joinWithDots("visual", "scanpdf", "document_compress_pop", "show"), "visual"), hashMap);
    }
}
