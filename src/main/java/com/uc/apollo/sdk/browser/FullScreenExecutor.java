package com.uc.apollo.sdk.browser;

/**
 * Carries out the full-screen switch of a VideoView for the host app (the SDK side of the core's
 * VideoView.FullScreenExecutor).
 */
public interface FullScreenExecutor {
    void enterFullScreen(boolean enter);
}
