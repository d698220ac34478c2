/*
 * Runnable that decides which way a PDF share should go and passes that decision to a second task.
 * It reads the PDF viewer module, works out whether the direct export path applies, and posts a
 * PdfShareSendTask with that flag and every field it was built with. The check and the send
 * therefore run as two separately scheduled steps.
 */
package com.alrivik.feature.study.share;

import com.alrivik.office.OfficeProxy;
import com.alrivik.office.pdf.IPDFViewerModule;
import com.alrivik.office.pdf.PDFViewerLoader;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class PdfEmbedCheckTask implements Runnable {
    public final String pdfPath;
    public final List imagePaths;
    public final String title;
    public final String category;
    public final boolean needsConvert;
    public final String source;
    public final String extraInfo;

    public PdfEmbedCheckTask(String pdfPath, List imagePaths, String title, String category, boolean needsConvert, String source, String extraInfo) {
        this.pdfPath = pdfPath;
        this.imagePaths = imagePaths;
        this.title = title;
        this.category = category;
        this.needsConvert = needsConvert;
        this.source = source;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void run() {
        final String pdfPath = this.pdfPath;
        final List imagePaths = this.imagePaths;
        final String title = this.title;
        final String category = this.category;
        final boolean needsConvert = this.needsConvert;
        final String source = this.source;
        final String extraInfo = this.extraInfo;
        // The module is fetched before the condition is evaluated, even when a null path or an
        // unready module makes it unnecessary.
        IPDFViewerModule iPDFViewerModule = (IPDFViewerModule) PDFViewerLoader.getInstance().getModule();
        // Direct share is chosen for a null path or an unready PDF module before the viewer is
        // asked; the short-circuit keeps checkPDFEmbedImageOnly from ever receiving a null path.
        boolean useDirectShare = pdfPath == null || !OfficeProxy.isPdfModuleReady() || iPDFViewerModule.checkPDFEmbedImageOnly(pdfPath);
        ThreadManager.post(2, new PdfShareSendTask(useDirectShare, imagePaths, title, category, needsConvert, source, pdfPath, extraInfo));
    }
}
