/*
 * Runnable that records a click event on the document compress entry. It uses the shared
 * parameters that PdfStatReporter builds from the captured export request.
 */
package com.alrivik.feature.study.edit.pdfexport;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class DocumentCompressClickTask implements Runnable {
    public final ExportRequest presenterState;

    public DocumentCompressClickTask(ExportRequest exportRequest) {
        this.presenterState = exportRequest;
    }

    @Override
    public final void run() {
        ExportRequest exportRequest = this.presenterState;
        HashMap hashMap = new HashMap(PdfStatReporter.buildCommonParams(exportRequest));
        // Same common-param copy as the pop-up task, but sent through onClick with the
        // document_compress_click event.
        StatAgent.onClick(StatEvent.build("page_visual_scanpdf", "document_compress_click", SpmUtils.joinWithDots("visual", "scanpdf", "document_compress", "click"), "visual"), hashMap);
    }
}
