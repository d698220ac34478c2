/*
 * Callback receiving one result map per analysed frame.
 */
package com.alrivik.feature.study.main.detector;

import java.util.Map;

public interface ResultCallback {
    void onResult(Map<String, Object> result);
}
