/*
 * Callback receiving a detection result as a key-value map.
 */
package com.alrivik.feature.study.main.detector;

import java.util.Map;

public interface DetectionListener {
    void onDetected(Map<String, Object> result);
}
