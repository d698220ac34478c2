/*
 * Adapts a QSAnalyzer held in the analyzer field to the ICameraRTDetector contract. Subclasses
 * create the analyzer in ensureDetector. The render-target, result-callback, remove-listener and
 * start paths call ensureDetector first and then cast the analyzer to a concrete detector type.
 * The pause, resume, stop, release and add-listener paths only act on an analyzer that already
 * exists. The state field is written only by stop and release.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.analysis.AbstractCMDetector;
import com.bririlin.skcamera.analysis.DetectorManager;
import com.alrivik.feature.study.main.detector.render.RenderTarget;
import dratatra.AbstractQrDetector;

import java.lang.ref.WeakReference;

public abstract class AbstractCameraDetector implements ICameraRTDetector {
    protected QSAnalyzer analyzer;
    @ICameraRTDetector.DetectorState
    private int state = 0;
    protected final DetectorManager analysisEngine;

    public AbstractCameraDetector(@NonNull DetectorManager engine) {
        analysisEngine = engine;
    }

    public int getState() {
        return state;
    }

    @Override
    public void addDetectionListener(DetectionListener listener) {
        // ensureDetector is not called here, so a listener added before the analyzer exists is not
        // kept anywhere.
        if (analyzer != null) {
            analyzer.setListener(listener);
        }
    }

    @Override
    public void removeDetectionListener(DetectionListener listener) {
        // The next call needs ensureDetector to have left analyzer as a non-null
        // AbstractQrDetector; the same holds for the two setters below.
        ensureDetector();
        ((AbstractQrDetector) analyzer).removeListener(listener);
    }

    @Override
    public void setRenderTarget(WeakReference<RenderTarget> targetWeakReference) {
        ensureDetector();
        ((AbstractQrDetector) analyzer).setRenderRef(targetWeakReference);
    }

    @Override
    public void setResultCallback(ResultCallback callback) {
        ensureDetector();
        ((AbstractQrDetector) analyzer).setFrameCallback(callback);
    }

    protected abstract void ensureDetector();

    @Override
    public void pause() {
        if (analyzer != null) {
            analyzer.pause();
        }
    }

    @Override
    public void release() {
        // reset runs only when an analyzer exists, but the state below is set either way.
        if (analyzer != null) {
            ((AbstractCMDetector) analyzer).reset();
        }
        state = 5;
    }

    @Override
    public void resume() {
        // Like pause, a call made before the analyzer exists does nothing.
        if (analyzer != null) {
            analyzer.resume();
        }
    }

    @Override
    public void start() {
        // start needs the analyzer built by ensureDetector to also be an AbstractCMDetector.
        ensureDetector();
        ((AbstractCMDetector) analyzer).start();
    }

    @Override
    public void stop() {
        if (analyzer != null) {
            analyzer.close();
        }
        // Recorded even when no analyzer was ever created.
        state = 4;
    }
}
