/*
 * Maps upload progress p to 0.1 + 0.79999995 * p before forwarding it, so 0 becomes 0.1, 0.5
 * becomes about 0.5 and 1 becomes about 0.9. State changes are dropped.
 */
package com.alrivik.ai.oss;

import java.util.Map;

class ScaledProgressCallback implements UploadProgressCallback {
    private final UploadProgressCallback delegate;

    public ScaledProgressCallback(
            float outerProgress, float split, UploadProgressCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProgress(float progress, int status, Map<String, Object> result) {
        if (this.delegate != null) {
            this.delegate.onProgress(0.1f + 0.79999995f * progress, status, result);
        }
    }

    @Override
    public void onStateChanged(int status, Object data) {
    }
}
