/*
 * OCR result callback whose onResult does nothing with the success flag or the OCR id.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.main.dococr.OcrResultCallback;

public final class EmptyDocOcrCallback implements OcrResultCallback {
    public EmptyDocOcrCallback() {
    }

    @Override // com.alrivik.feature.study.main.dococr.OcrResultCallback
    public final void onResult(boolean success, String ocrId) {
    }
}
