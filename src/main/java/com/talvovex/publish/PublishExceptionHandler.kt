/*
 * A coroutine exception handler that reports each exception twice: once through the throwable
 * reporter, then as an error message with the exception attached.
 */
package com.talvovex.publish

import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Passing CoroutineExceptionHandler.Key lets coroutines find this element as their handler.
 */
class PublishExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ThrowableReporter.onThrowable(exception)
        ErrorReporter.onMessageError(exception.message, exception)
    }
}
