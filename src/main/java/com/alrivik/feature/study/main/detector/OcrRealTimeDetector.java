/*
 * Real-time detector whose engine is a WordQueryCollectDetector. A crop rectangle can be set
 * before or after the engine exists.
 */
package com.alrivik.feature.study.main.detector;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import app.render.ElveLiaRenderer;
import com.alrivik.feature.study.main.detector.qsdetector.WordQueryCollectDetector;

public class OcrRealTimeDetector extends AbstractRealTimeDetector {
    /**
     * Kept here so a rectangle set before the engine exists is applied when initDetector creates
     * it.
     */
    private RectF cropRect;

    public OcrRealTimeDetector(@NonNull ElveLiaRenderer host) {
        super(host);
    }

    @Override
    protected void initDetector() {
        if (detector == null) {
            WordQueryCollectDetector ocrDetector = new WordQueryCollectDetector("trans_ocr");
            detector = ocrDetector;
            ocrDetector.setCropRect(cropRect);
        }
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
        // If the engine already exists, it gets the new rectangle at once; otherwise it waits for
        // initDetector.
        if (detector != null) {
            ((WordQueryCollectDetector) detector).setCropRect(cropRect);
        }
    }

}
