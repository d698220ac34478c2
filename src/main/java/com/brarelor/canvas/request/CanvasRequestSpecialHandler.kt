/*
 * Handles uncaught coroutine exceptions by reporting each one to two reporters: first as a
 * throwable, then as a message error that carries the exception's message.
 */
package com.brarelor.canvas.request

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter

class CanvasRequestSpecialHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ThrowableReporter.instance.onThrowable(exception)
        ErrorReporter.instance.onMessageError(exception.message, exception)
    }
}
