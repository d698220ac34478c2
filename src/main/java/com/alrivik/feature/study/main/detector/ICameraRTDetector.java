/*
 * Contract for a real-time camera detector. Listeners and a result callback receive its output, a
 * render target is set by weak reference, and start, stop, pause, resume and release drive it.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.detector.render.RenderTarget;

import java.lang.ref.WeakReference;

public interface ICameraRTDetector {
    void removeDetectionListener(DetectionListener callback);
    void addDetectionListener(DetectionListener callback);
    void setRenderTarget(WeakReference<RenderTarget> renderRef);

    void setResultCallback(ResultCallback callback);
    void pause();
    void release();

    void resume();

    void start();

    void stop();

    @interface DetectorState {
    }
}
