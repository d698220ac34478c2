package com.alrivik.feature.study.main.certificate.newServe;

import io.reactivex.functions.Action;

/**
 * Action that does nothing, for callers that require a completion action.
 */
public final class NoOpRunnable implements Action {

    public NoOpRunnable() {
    }

    @Override
    public final void run() {
        // No operation
    }
}
