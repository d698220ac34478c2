/*
 * Runs an images-to-PDF export from a plain list of image paths and settings, and reports the
 * outcome to one callback. The list is copied into an array for
 * PDFExportProcessor.createExportObservable. Each emitted value goes to the callback unchanged,
 * and an error goes through FailureCallback, which hands the callback null. The callback therefore
 * has to treat null as the failure signal.
 */
package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

import java.util.ArrayList;

public final class ImagesToPdfTask implements Runnable {
    public final ArrayList<String> imagePaths;
    public final String saveDir;
    public final String fileTitle;
    public final boolean autoRotate;
    public final int pageSizeType;
    public final int pageNumberStyle;
    public final ValueCallback callback;

    public ImagesToPdfTask(ValueCallback callback, ArrayList<String> imagePaths, String saveDir, String fileTitle
            , boolean autoRotate, int pageSizeType, @PicturesPDFRequest.PageNumberStyle int pageNumberStyle) {
        this.callback = callback;
        this.imagePaths = imagePaths;
        this.saveDir = saveDir;
        this.fileTitle = fileTitle;
        this.autoRotate = autoRotate;
        this.pageSizeType = pageSizeType;
        this.pageNumberStyle = pageNumberStyle;
    }

    @Override
    public final void run() {
        PDFExportProcessor.createExportObservable(imagePaths.toArray(new String[0]), saveDir, fileTitle, autoRotate, pageSizeType, pageNumberStyle)
                .subscribe(callback::onReceiveValue, new FailureCallback(callback));
    }
}
