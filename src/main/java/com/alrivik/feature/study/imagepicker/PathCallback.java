/*
 * Callback interface receiving a single path string through onPathReceived.
 */
package com.alrivik.feature.study.imagepicker;

public interface PathCallback {
    void onPathReceived(String path);
}
