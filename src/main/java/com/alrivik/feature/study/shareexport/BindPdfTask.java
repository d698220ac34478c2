package com.alrivik.feature.study.shareexport;

import java.io.File;

import app.support.FileSizeFormatter;

/**
 * Off the UI thread, reads the size of the bound standard PDF and posts it as the panel's file
 * size tip (as the origin-picture PDF bind does inline).
 */
public final class BindPdfTask implements Runnable {
    public final CameraJsapiShareExportHandler handler;
    public final String filePath;

    public BindPdfTask(CameraJsapiShareExportHandler handler, String filePath) {
        this.handler = handler;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        File file = new File(filePath);
        if (file.exists() && file.length() > 0L) {
            handler.getViewModel().getFileSizeTip().postValue(FileSizeFormatter.formatSize(file.length()));
        }
    }
}
