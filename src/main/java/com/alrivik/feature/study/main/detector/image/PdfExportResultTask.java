/*
 * When run, reports a PDF save outcome to an ExportCallback, like ExportResultTask but with the
 * constructor arguments in a different order. Success passes the saved paths to onFilesReady, and
 * failure sends onError with code 2.
 */
package com.alrivik.feature.study.main.detector.image;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class PdfExportResultTask implements Runnable {

                    public final ExportCallback callback;
                    public final boolean success;
                    public final String[] savedPaths;

                    public PdfExportResultTask(ExportCallback callback, boolean success, String[] savedPaths) {
                        this.callback = callback;
                        this.success = success;
                        this.savedPaths = savedPaths;
                    }

                    @Override
                    public final void run() {
                        ExportCallback callback = this.callback;
                        // A null callback, as PdfExportCallback supplies, makes the run a no-op.
                        if (callback != null) {
                            if (this.success) {
                                // savedPaths has one slot, which SavePdfTask fills with the
                                // destination path.
                                callback.onFilesReady(this.savedPaths, null);
                            } else {
                                callback.onError(2, null);
                            }
                        }
                    }
                }
