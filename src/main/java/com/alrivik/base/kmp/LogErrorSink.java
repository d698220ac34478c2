/*
 * Forwards each error message and throwable reported through ErrorMessageCallback to
 * Logger.logError unchanged; either may be null.
 */
package com.alrivik.base.kmp;

import app.callback3.ErrorMessageCallback;
import logging.Logger;

import org.jetbrains.annotations.Nullable;

public final class LogErrorSink implements ErrorMessageCallback {
    @Override
    public void onMessageError(@Nullable String message, @Nullable Throwable throwable) {
        Logger.logError(message, throwable);
    }
}
