/*
 * Exports through the PDF viewer module when it is installed; otherwise it starts installing the
 * module and races the install against a 60-second timeout. Install success, install failure and
 * timeout each set a shared completed flag under a lock on the timeout runnable, so only the first
 * of them proceeds. Success exports through the module, while failure or timeout falls back to the
 * delegate or, with none, returns code -2. Download state, install outcome and timing are attached
 * as tracker tags or result extras.
 */
package com.alrivik.feature.study.pdf;

import android.os.Handler;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.office.pdf.IPDFViewerModule;
import com.alrivik.office.pdf.PDFViewerLoader;

import pdf.export.tracing.ExportSink;
import pdf.export.tracing.ExportTracker;

class PicturesPDFExportMuPDFImp implements PdfExporter {
    /**
     * Fallback exporter; may be null.
     */
    private final PdfExporter delegate;

    public PicturesPDFExportMuPDFImp(@Nullable PdfExporter exporter) {
        this.delegate = exporter;
    }

    @Override
    public void export(@NonNull PicturesPDFRequest request, @NonNull ValueCallback<PicturesPDFResult> callback) {
        final ExportSink exportTrace = request.getExportTrace();
        if (exportTrace != null) {
            final String status = PDFViewerLoader.getInstance().isModuleInstall() ? "1" : "0";
            ((ExportTracker) exportTrace).putTag("pdf_module_status", status);
        }

        if (PDFViewerLoader.getInstance().isModuleInstall()) {
            ((IPDFViewerModule) PDFViewerLoader.getInstance().getModule()).createPDFCreator().export(request, new PdfModuleResultCallback(callback));
        } else {
            // One-element arrays let the listener and the timeout runnable share and change these
            // values.
            final boolean[] downloaded = new boolean[]{false};
            final long startTime = System.currentTimeMillis();

            if (exportTrace != null) {
                ((ExportTracker) exportTrace).startModuleInstall();
            }

            // Bound to the calling thread's Looper, which that thread needs, and the timeout runs
            // on that thread.
            final Handler handler = new Handler();
            final int[] errorCode = new int[]{-1};
            final String[] errorMessage = new String[]{null};
            final boolean[] completed = new boolean[]{false};
            final Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // this is the runnable itself, the same monitor onSuccess locks, so the check
                    // and set of completed cannot interleave.
                    synchronized (this) {
                        if (!completed[0]) {
                            completed[0] = true;
                            if (delegate != null) {
                                if (exportTrace != null) {
                                    ((ExportTracker) exportTrace).startDowngrade();
                                }
                                delegate.export(request, new PdfDowngradeResultCallback(exportTrace, errorCode, errorMessage, downloaded, startTime, callback));
                            } else {
                                // The message is the last install error; e.g. "-1 null" when the
                                // timeout fired before any failure was reported.
                                callback.onReceiveValue(new PicturesPDFResult(-2, errorCode[0] + " " + errorMessage[0])
                                        .putExtra("module", "0")
                                        .putExtra("m_download", downloaded[0] ? "1" : "0")
                                        .putExtra("module_tm", String.valueOf(System.currentTimeMillis() - startTime))
                                        .putExtra("actual_tm", String.valueOf(System.currentTimeMillis() - startTime)));
                            }
                        }
                    }
                }
            };
            PDFViewerLoader.getInstance().installModule(new AbsSplitLoader.ProgressListener() {

                @Override
                public void onProgress(float rate, String speed) {

                }

                @Override
                public void onStatusChanged(int status) {
                    // Status 2 is recorded as downloaded and later reported as m_download "1".
                    if (status == 2) {
                        downloaded[0] = true;
                    }
                }

                @Override
                public void onSuccess() {
                    // If the timeout already ran, completed is true and the module export is
                    // skipped, since the fallback has taken over.
                    handler.removeCallbacks(timeoutRunnable);

                    if (exportTrace != null) {
                        ((ExportTracker) exportTrace).finishModuleInstall(true, "");
                    }

                    synchronized (timeoutRunnable) {
                        if (!completed[0]) {
                            completed[0] = true;
                            long moduleTime = System.currentTimeMillis() - startTime;
                            ((IPDFViewerModule) PDFViewerLoader.getInstance().getModule()).createPDFCreator()
                                    .export(request, new PdfTimingResultCallback(callback, downloaded, moduleTime, startTime));
                        }
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    if (exportTrace != null) {
                        ((ExportTracker) exportTrace).finishModuleInstall(false, code + "," + message);
                    }

                    // The error is stored first so a no-delegate result can report it; the timeout
                    // is then run at once instead of awaited.
                    errorCode[0] = code;
                    errorMessage[0] = message;
                    handler.removeCallbacks(timeoutRunnable);
                    timeoutRunnable.run();
                }
            }, false);

            // 下载最多等待时间
            handler.postDelayed(timeoutRunnable, 60000L);
        }
    }
}
