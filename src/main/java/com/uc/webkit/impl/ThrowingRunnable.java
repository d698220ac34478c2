/*
 * Runnable that throws the same IllegalStateException, given at construction, every time it runs,
 * on whichever thread runs it.
 */
package com.uc.webkit.impl;

public final class ThrowingRunnable implements Runnable {
    public final RuntimeException exception;

    public ThrowingRunnable(IllegalStateException invalidGlobalStateException) {
        this.exception = invalidGlobalStateException;
    }

    @Override
    public final void run() {
        throw this.exception;
    }
}
