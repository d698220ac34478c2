/*
 * Forwards each edit request callback (start, success and completion) to an optional wrapped
 * EditRequestCallback, passing every argument through unchanged.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;

public class DelegatingEditRequestCallback implements EditRequestCallback {

    private final EditRequestCallback delegate;

    /**
     * A null delegate is allowed and turns every callback into a no-op, so callers need not check
     * for one.
     */
    public DelegatingEditRequestCallback(@Nullable EditRequestCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onRequestStart(@NonNull EditRequest request) {
        if (this.delegate != null) {
            delegate.onRequestStart(request);
        }
    }

    @Override
    public void onRequestSuccess(@NonNull EditRequest request) {
        if (this.delegate != null) {
            delegate.onRequestSuccess(request);
        }
    }

    /**
     * The success flag and the failure reason reach the delegate as given.
     */
    @Override
    public void onRequestComplete(boolean success, @NonNull EditRequest request, @Nullable FailureReason reason) {
        if (this.delegate != null) {
            delegate.onRequestComplete(success, request, reason);
        }
    }
}
