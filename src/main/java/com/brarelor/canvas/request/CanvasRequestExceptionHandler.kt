/*
 * Coroutine exception handler for canvas requests: any uncaught exception reaching it is sent to
 * ThrowableReporter, then reported with its message to ErrorReporter, and is not rethrown.
 */
package com.brarelor.canvas.request

import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CanvasRequestExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
	CoroutineExceptionHandler {
	override fun handleException(context: CoroutineContext, exception: Throwable) {
		ThrowableReporter.onThrowable(exception)
		ErrorReporter.onMessageError(exception.message,exception)
	}

}
