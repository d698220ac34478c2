package com.alrivik.feature.study.main.certificate.newServe;

import functions.Action2;

/**
 * Action2 that does nothing, for callers that require a completion action.
 */
public final class NoOpRunnable implements Action2 {

    public NoOpRunnable() {
    }

    @Override
    public final void run() {
        // No operation
    }
}
