package com.uc.webkit.impl;

import com.uc.aosp.android.webkit.SslErrorDecision;

import org.chromium.base.Callback;

/**
 * SslErrorDecision that reports the decision to a stored Callback: onProceed sends Boolean.TRUE
 * and onCancel sends Boolean.FALSE.
 */
public final class SslErrorContext extends SslErrorDecision {
    public final Callback configuration;

    public SslErrorContext(Callback configuration) {
        this.configuration = configuration;
    }

    @Override
    public final void onProceed() {
        final Callback configuration = this.configuration;

        // Each call goes straight to the callback, so if both methods are called, or one is called
        // twice, each result is delivered.
        configuration.onResult(Boolean.TRUE);
    }

    @Override
    public final void onCancel() {
        final Callback configuration = this.configuration;

        configuration.onResult(Boolean.FALSE);
    }
}
