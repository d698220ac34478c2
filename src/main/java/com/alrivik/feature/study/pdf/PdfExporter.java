/*
 * Contract for exporting a PDF from a request and delivering the outcome to the callback as a
 * PicturesPDFResult.
 */
package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

public interface PdfExporter {
    void export(@NonNull PicturesPDFRequest request, @NonNull ValueCallback<PicturesPDFResult> callback);
}
