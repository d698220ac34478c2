package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;

/**
 * Receives an OCR result but takes no action with it.
 */
public final class OcrResultCallback implements ValueCallback2 {
    @Override
    public final void onReceiveValue(Object value) {
        BaseTabOcrManager.OcrResult result = (BaseTabOcrManager.OcrResult) value;
        // Only reads the helper's static field; the result itself is not used.
        int order = ScanTabOcrJsEventHelper.TEXT_EVENT_ORDER;
    }
}
