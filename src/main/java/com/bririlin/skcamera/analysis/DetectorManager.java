/*
 * Keeps an insertion-ordered map of detectors keyed by class. For each frame it runs every
 * detector in RUNNING state against that frame, passing all of them one fresh DetectionResult, and
 * then closes the frame. Registration and the per-frame snapshot take the same lock, so a register
 * call from another thread does not disturb a pass that is already running.
 */
package com.bririlin.skcamera.analysis;

import androidx.annotation.NonNull;

import concurrent.ExecutorHolder;
import util.AnchorDelayRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;

public class DetectorManager implements ExecutorHolder, Analyzer {
    private final Object lock = new Object();
    public final LinkedHashMap<Class<? extends CMDetector>, CMDetector> detectors = new LinkedHashMap<>();

    private final Executor executor;
    public DetectorManager(Executor executor) {
        this.executor = executor;
    }

    public DetectorManager register(@NonNull Class<? extends CMDetector> clazz, @NonNull CMDetector detector) {
        synchronized(this.lock) {
            // Registering a class again replaces its detector but keeps that class's original
            // place in the run order.
            this.detectors.put(clazz, detector);
            return this;
        }
    }

    public void runDetectors(@NonNull ImageFrame ff) {

        DetectionResult result = new DetectionResult();
        ArrayList detectorsForThisFrame;
        synchronized(this.lock) {
            // Copying under the lock lets detect run outside it, so a slow detector never blocks
            // register.
            detectorsForThisFrame = new ArrayList(this.detectors.values());
        }

        for (Iterator iterator = detectorsForThisFrame.iterator(); iterator.hasNext(); ) {
            CMDetector detector = (CMDetector) iterator.next();
            // Null entries and detectors in INIT or UNINITIALIZED are skipped.
            if (detector != null && detector.getState() == CMDetector.State.RUNNING) {
                detector.detect(ff, result);
            }
        }
        // The frame is always closed once all detectors have run; a frame that is not an
        // camera.analysis.ImageFrame fails the cast, and this is only logged.
        try {
            ((camera.analysis.ImageFrame) ff).close();
        } catch (Exception ignore) {
            AnchorDelayRunnable.logError("", ignore);
        }
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }
}
