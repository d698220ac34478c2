/*
 * QR detector on the SkCamera DetectorManager that lazily creates a QrFrameDetector and registers
 * it with the analysis engine. An enabled flag switches its high-frequency mode: initialize()
 * turns it off, stopAnalysis() turns it back on, and isReady() returns the flag.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.analysis.CMDetector;
import com.bririlin.skcamera.analysis.DetectorManager;

import app.context2.AppContextHolder;
import dratatra.QrFrameDetector;

public class SkCameraDetector extends AbstractCameraDetector implements ExtendedDetector {
    /**
     * Kept even before the analyzer exists, so a flag set earlier is applied when ensureDetector
     * creates it.
     */
    private boolean enabled = true;

    public SkCameraDetector(@NonNull DetectorManager manager) {
        super(manager);
    }

    @Override
    protected void ensureDetector() {
        if (this.analyzer == null) {
            QrFrameDetector qsdetector = new QrFrameDetector(AppContextHolder.getContext());
            if (enabled) {
                qsdetector.enableHighFrequency();
            } else {
                qsdetector.disableHighFrequency();
            }
            this.analyzer = qsdetector;
            // Registered under its class, so the engine can look it up by QrFrameDetector.class.
            analysisEngine.register(QrFrameDetector.class, (CMDetector) qsdetector);
        }
    }

    @Override
    public void initialize() {
        enabled = false;
        if (analyzer instanceof QrFrameDetector) {
            ((QrFrameDetector) analyzer).disableHighFrequency();
        }
    }

    @Override
    public boolean isReady() {
        return enabled;
    }

    @Override
    public void stopAnalysis() {
        enabled = true;
        if (analyzer instanceof QrFrameDetector) {
            ((QrFrameDetector) analyzer).enableHighFrequency();
        }
    }
}
