/*
 * Coroutine exception handler that reports each uncaught throwable twice: first the throwable
 * alone, then its message (possibly null) with the throwable. The caller supplies the context key.
 */
package com.brarelor.panel.edit.viewmodel

import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class CutoutCoroutineErrorHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ThrowableReporter.onThrowable(exception)
        ErrorReporter.onMessageError(exception.message, exception)
    }
}
