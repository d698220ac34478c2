package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import app.render.ElveLiaRenderer;
import com.alrivik.feature.study.main.detector.qsdetector.QSBrightnessDetector;

/**
 * Brightness detector on a ElveLia host; the engine is created lazily and only once.
 */
public class BrightnessRealTimeDetector extends ElveLiaRealTimeDetector {
    public BrightnessRealTimeDetector(@NonNull ElveLiaRenderer host) {
        super(host);
    }

    @Override
    protected void ensureDetector() {
        // Creating only when absent keeps listeners and render targets attached to the first
        // engine.
        if (engine == null) {
            engine = new QSBrightnessDetector("brightness");
        }
    }
}
