/*
 * Holds one scan's decoded text, the window callback a handler uses to hide the detection window,
 * and reporting extras. Handlers read these package-private fields directly.
 */
package com.alrivik.feature.study.main.scancode;

import com.alrivik.feature.study.main.detector.RealTimeDetectManager;

import app.camera.brightness.StudyWindowCallback;

import java.util.HashMap;

public class ScanResult2 {
    String text;
    StudyWindowCallback detectResult;
    HashMap<String, String> extras;
    public ScanResult2(String text, RealTimeDetectManager realTimeDetectManager, StudyWindowCallback detectResult, HashMap<String, String> extras) {
        this.text = text;
        this.detectResult = detectResult;
        this.extras = extras;
    }
}
