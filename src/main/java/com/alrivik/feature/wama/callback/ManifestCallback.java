package com.alrivik.feature.wama.callback;

/**
 * Cancellation is the only event this interface reports.
 */
public interface ManifestCallback {
    void onCancel();
}
