package com.alrivik.feature.wama.callback;

/**
 * One event: the manifest wait is over (WamaReadyCallback takes onCancel as "ready").
 */
public interface ManifestCallback {
    void onCancel();

    /** The manifest is ready: the name the loaders call; reported through {@link #onCancel()}. */
    default void onReady() {
        onCancel();
    }
}
