/*
 * Coroutine exception handler that sends each uncaught throwable to two reporters in turn: first
 * the throwable reporter, then the error reporter with the throwable's message plus the throwable.
 */
package com.bririlin.kmp.base.lifecycle;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import app.callback3.ErrorReporter;
import app.callback3.ThrowableReporter;

/**
 * 协程异常处理：依次交给两个上报器。
 */
public final class CoroutineErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    /**
     * The key given here becomes this context element's key; callers pass the exception-handler
     * key.
     */
    public CoroutineErrorHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable throwable) {
        ThrowableReporter.INSTANCE.report(throwable);
        ErrorReporter.INSTANCE.report(throwable.getMessage(), throwable);
    }
}
