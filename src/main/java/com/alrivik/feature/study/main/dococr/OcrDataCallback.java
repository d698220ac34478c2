/*
 * Converts a FormatResult into a Boolean future. On success the picture data is stored through
 * OcrDataManager.savePicData and the future is set true; on failure the future is set false and
 * nothing is saved.
 */
package com.alrivik.feature.study.main.dococr;

import com.google.common.util.concurrent.SettableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;

class OcrDataCallback implements ValueCallback2 {
    final OcrDataManager manager;
    final String ocrId;
    final SettableFuture future;

    OcrDataCallback(OcrDataManager manager, String ocrId, SettableFuture future) {
        this.manager = manager;
        this.ocrId = ocrId;
        this.future = future;
    }

    @Override
    public void onReceiveValue(Object obj) {
        FormattedResultHandler.FormatResult formatResult = (FormattedResultHandler.FormatResult) obj;
        if (formatResult.success) {
            // The save runs before set, so code continuing from a true future runs after
            // savePicData has returned.
            OcrDataManager.savePicData(this.manager, formatResult, this.ocrId);
            this.future.set(Boolean.TRUE);
            return;
        }
        this.future.set(Boolean.FALSE);
    }
}
