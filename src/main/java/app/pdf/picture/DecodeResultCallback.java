/*
 * Carries one image fetch's result back into the page-by-page PDF drawing loop.
 * WebViewPicPdfCreator.drawNextPage creates one instance per image, storing everything the loop
 * needs: the document, paint, start time, image list, final callback and two counters. When the
 * WebView delivers the fetched data, onReceiveValue posts drawPages with that captured state.
 */
package app.pdf.picture;

import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class DecodeResultCallback implements ValueCallback {
    public final WebViewPicPdfCreator creator;
    public final long startTime;
    public final PicturesPDFRequest request;
    public final PdfDocument pdfDocument;
    public final Paint paint;
    /**
     * Index into imagePaths of the image this fetch is for; drawPages receives it as drawNo.
     */
    public final int pageIndex;
    /**
     * Number of pages already added to pdfDocument; drawPages receives it as realPageNo.
     */
    public final int pageCount;
    public final List imagePaths;
    public final ValueCallback callback;

    public DecodeResultCallback(WebViewPicPdfCreator creator, long startTime, PicturesPDFRequest request,
            PdfDocument pdfDocument, Paint paint, int pageIndex, int pageCount, List imagePaths,
            ValueCallback callback) {
        this.creator = creator;
        this.startTime = startTime;
        this.request = request;
        this.pdfDocument = pdfDocument;
        this.paint = paint;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.imagePaths = imagePaths;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        long startTime = this.startTime;
        PicturesPDFRequest request = this.request;
        PdfDocument pdfDocument = this.pdfDocument;
        Paint paint = this.paint;
        int pageIndex = this.pageIndex;
        int pageCount = this.pageCount;
        List imagePaths = this.imagePaths;
        ValueCallback callback = this.callback;
        // A null Bundle is passed on as-is; drawPages treats it as a failed fetch and skips the
        // image.
        Bundle result = (Bundle) value;
        WebViewPicPdfCreator creator = this.creator;
        // Drawing is re-posted through ThreadManager.post rather than run inside onReceiveValue
        // itself.
        ThreadManager.post(() -> {
            WebViewPicPdfCreator.drawPages(creator, result, startTime, request, pdfDocument, paint, pageIndex,
                    pageCount, imagePaths, callback);
        });
    }
}
