/*
 * A coroutine exception handler that sends each uncaught exception to ThrowableReporter and then
 * to ErrorReporter with its message, using the key the caller passes in.
 */
package com.brarelor.panel.resource

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter

internal class ExceptionLoggingHandler(key: CoroutineExceptionHandler.Key) :
  CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    ThrowableReporter.onThrowable(exception)
    ErrorReporter.onMessageError(exception.message, exception)
  }
}
