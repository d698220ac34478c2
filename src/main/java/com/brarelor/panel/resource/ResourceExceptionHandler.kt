/*
 * Supplies a coroutine exception handler that sends each exception it handles to the throwable
 * reporter first, then to the error reporter along with its message.
 */
package com.brarelor.panel.resource

import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ResourceExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) { ThrowableReporter.onThrowable(exception); ErrorReporter.reportError(exception.message, exception) }
}
