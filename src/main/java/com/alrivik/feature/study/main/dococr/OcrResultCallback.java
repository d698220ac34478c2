/*
 * Callback that receives whether OCR for a given ocrId succeeded.
 */
package com.alrivik.feature.study.main.dococr;

public interface OcrResultCallback {

    void onResult(boolean success, String ocrId);

}
