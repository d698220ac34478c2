package com.alrivik.feature.mellazo2.tools.func

import kotlinx.coroutines.suspendCancellableCoroutine
import mt1.l_2
import kotlin.coroutines.resumeWithException

/**
 * Suspends until the first emitted value and resumes with it; an error resumes with that
 * exception.
 */
public suspend fun <T> l_2<T>.awaitFirst(): T {
    return suspendCancellableCoroutine { continuation ->
        var lastValue: T? = null
        val onNext: (T) -> Unit = { value: T ->
            lastValue = value
            continuation.resume(value, IgnoreErrorAction)
        }
        val onError: (Throwable?) -> Unit = { error: Throwable? ->
            continuation.resumeWithException(error!!)
        }
        val subscription = w(FunctionConsumer(onNext), FunctionConsumer(onError))
        // Cancelling the coroutine disposes the subscription so no further values are delivered.
        continuation.invokeOnCancellation { subscription.dispose() }
    }
}
