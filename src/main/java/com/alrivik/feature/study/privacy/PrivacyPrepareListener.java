/*
 * Callbacks through which PrivacyModeController reports the start of preparation, each progress
 * step and the final outcome.
 */
package com.alrivik.feature.study.privacy;

public interface PrivacyPrepareListener {
    void onStart();
    void onProgress(PrivacyPrepareProgress progress);
    void onFinished(boolean success);
}
