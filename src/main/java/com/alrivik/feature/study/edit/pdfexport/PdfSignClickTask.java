/*
 * Runnable that records a click event on the PDF sign entry. It uses the shared parameters that
 * PdfStatReporter builds from the captured export request.
 */
package com.alrivik.feature.study.edit.pdfexport;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class PdfSignClickTask implements Runnable {
    public final ExportRequest presenterState;

    public PdfSignClickTask(ExportRequest exportRequest) {
        this.presenterState = exportRequest;
    }

    @Override
    public final void run() {
        ExportRequest exportRequest = this.presenterState;
        HashMap hashMap = new HashMap(PdfStatReporter.buildCommonParams(exportRequest));
        // The fresh map copy is the event's own, and the SPM code joins visual, scanpdf, pdf_sign
        // and click with dots.
        StatAgent.onClick(StatEvent.build("page_visual_scanpdf", "pdf_sign_click", SpmUtils.joinWithDots("visual", "scanpdf", "pdf_sign", "click"), "visual"), hashMap);
    }
}
