package com.bririlin.skcamera.core.executor;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.AbstractFuture;

/**
 * Futures that are already complete when created.
 */
public final class FutureResults {

    private FutureResults() {
    }

    /** A future that has already failed with the given cause. */
    public static class ImmediateFailedFuture<V> extends AbstractFuture<V> {
        public ImmediateFailedFuture(@NonNull Throwable cause) {
            setException(cause);
        }
    }
}
