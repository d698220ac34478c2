/*
 * Adapts an EditRequestCallback onto an UpdateModelBuilder.ConfigListener. Request start maps to
 * onPrepared and request success to onCompleted, and each is passed the model given at
 * construction. With a null listener every callback does nothing.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ModelRequestCallback implements EditRequestCallback {

    @Nullable
    private final UpdateModelBuilder.ConfigListener listener;
    private final UpdateModelBuilder model;

    public ModelRequestCallback(@NonNull UpdateModelBuilder model, @Nullable UpdateModelBuilder.ConfigListener listener) {
        this.listener = listener;
        this.model = model;
    }

    @Override
    public void onRequestSuccess(@NonNull EditRequest request) {
        if (listener != null) {
            listener.onCompleted(model);
        }
    }

    @Override
    public void onRequestStart(@NonNull EditRequest request) {
        if (listener != null) {
            listener.onPrepared(model);
        }
    }

    /**
     * Completion, successful or not, is not forwarded to the listener.
     */
    @Override
    public void onRequestComplete(boolean success, @NonNull EditRequest request, @Nullable FailureReason reason) {

    }
}
