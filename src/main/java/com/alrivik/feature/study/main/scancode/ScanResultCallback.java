/*
 * Receives a scan back from a handler, with whether the handler claimed it.
 */
package com.alrivik.feature.study.main.scancode;

public interface ScanResultCallback {
    void onResult(boolean handled, ScanResult2 result);
}
