/*
 * Detector contract with explicit initialisation, a readiness check and a way to stop analysis.
 */
package com.alrivik.feature.study.main.detector;

public interface ExtendedDetector extends ICameraRTDetector {
    void initialize();
    boolean isReady();

    void stopAnalysis();
}
