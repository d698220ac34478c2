/*
 * Coroutine exception handler that passes each uncaught exception to the throwable reporter and
 * then to the error reporter with its message.
 */
package com.brarelor.panel.resource

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter

class CoroutineExceptionLogger(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ThrowableReporter.onThrowable(exception)
        ErrorReporter.onMessageError(exception.message, exception)
    }
}
