/*
 * Keeps the confirmation view passed to the constructor in a public final field, and can be used
 * wherever a LayerCallback is expected.
 */
package com.alrivik.feature.aichat;

import com.alrivik.feature.aichat.view.LayerCallback;

public final class AICaptureConfirmationPresenter implements LayerCallback {
    public final AICaptureConfirmationView view;

    public AICaptureConfirmationPresenter(AICaptureConfirmationView view) {
        this.view = view;
    }
}
