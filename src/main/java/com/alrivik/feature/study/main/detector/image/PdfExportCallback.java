/*
 * Receives a PDF generation result and, when it has a file path, runs a SavePdfTask that copies
 * the file under a timestamped name. No ExportCallback is passed, so the outcome reaches no
 * listener.
 */
package com.alrivik.feature.study.main.detector.image;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.pdf.PicturesPDFResult;
import com.ucweb.common.util.thread.ThreadManager;

public final class PdfExportCallback implements ValueCallback<PicturesPDFResult> {

                public final String baseName;

                public PdfExportCallback(String baseName) {
                    this.baseName = baseName;
                }

                @Override
                public final void onReceiveValue(PicturesPDFResult t) {
                    PicturesPDFResult result = (PicturesPDFResult) t;
                    String pdfFilePath = result.getPDFFilePath();
                    if (pdfFilePath != null) {
                        // For example, baseName "scan" at time 123 gives "scan_123"; ".pdf" and
                        // any uniqueness change are added later by SavePdfTask.
                        String name = this.baseName + "_" + System.currentTimeMillis();
                        ThreadManager.execute(new SavePdfTask(name, pdfFilePath, null));
                    }
                }
            }
