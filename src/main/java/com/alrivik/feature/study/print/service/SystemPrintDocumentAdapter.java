/*
 * Supplies an existing file to Android's print framework as the document to print. The framework
 * calls onLayout, which records whether the chosen media is portrait, and then onWrite, which
 * copies the normal or the landscape file into the descriptor it provides, so the portrait flag
 * carries the latest layout into the next write. The owner passes the PrintJob through setPrintJob
 * so that onFinish can trace it.
 */
package com.alrivik.feature.study.print.service;

import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alrivik.business.stat.StatAgent2;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

import app.io2.IoUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import print.trace.PrintTracer;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class SystemPrintDocumentAdapter extends PrintDocumentAdapter {

    private final String filePath;
    private String landscapeFilePath;
    private final String documentName;
    /**
     * Starts true, so until a layout reports landscape media, filePath is the file written.
     */
    private boolean portrait = true;
    private PrintJob printJob;

    public SystemPrintDocumentAdapter(@NonNull String filePath, @NonNull String documentName, String landscapeFilePath) {
        this.filePath = filePath;
        this.documentName = documentName;
        this.landscapeFilePath = landscapeFilePath;
    }

    public void setPrintJob(PrintJob printJob) {
        this.printJob = printJob;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Without setPrintJob nothing is traced; otherwise tracing runs 3000 ms after the
        // framework finishes with the adapter.
        if (printJob != null) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    PrintTracer.getInstance().onSystemPrintJob(printJob);
                }
            }, 3000L);
        }
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        // Attributes without a media size leave the previous orientation in place.
        if (newAttributes != null && newAttributes.getMediaSize() != null) {
            portrait = newAttributes.getMediaSize().isPortrait();
        }
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else {
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(documentName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build();
            // The flag tells the framework whether layout changed, so equal attributes let it keep
            // earlier output; the page count stays unknown because the file is never parsed.
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        InputStream input = null;
        OutputStream output = null;
        try {
            // landscape media uses the landscape file when one exists
            final File oFile = new File(portrait || StringUtils2.isBlank(landscapeFilePath) || !(new File(landscapeFilePath).exists()) ? filePath : landscapeFilePath);
            input = new FileInputStream(oFile);
            output = new FileOutputStream(destination.getFileDescriptor());
            final byte[] buf = new byte[2048];
            int bytesRead;
            // Copies in 2048-byte chunks and checks cancellation before each write, so a cancel
            // stops the copy within one chunk.
            while ((bytesRead = input.read(buf)) >= 0 && !cancellationSignal.isCanceled()) {
                output.write(buf, 0, bytesRead);
            }
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
                return;
            }
            // The whole file is copied whatever ranges were requested, so all pages are reported
            // as written.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

        } catch (Exception e) {
            e.toString();
            // Any failure opening or copying reports its message to the framework and logs a stat
            // event carrying the same message.
            callback.onWriteFailed(e.getMessage());
            Map<String, String> map = new HashMap<>();
            map.put("ev_ct", "visual");
            map.put("exp", e.getMessage());
            StatAgent2.onEvent(null, 19999, "print_write_file_exception", null, map);
        } finally {
            IoUtils2.closeQuietly(input);
            IoUtils2.closeQuietly(output);
        }
    }
}
