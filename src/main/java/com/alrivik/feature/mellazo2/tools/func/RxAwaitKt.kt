/*
 * Suspends until an Observable emits its first value and resumes with it. An error resumes the
 * coroutine with that exception, and cancelling the coroutine disposes the subscription.
 */
package com.alrivik.feature.mellazo2.tools.func

import kotlinx.coroutines.suspendCancellableCoroutine
import io.reactivex.Observable
import kotlin.coroutines.resumeWithException

public suspend fun <T> Observable<T>.awaitFirst(): T {
    return suspendCancellableCoroutine { continuation ->
        var lastValue: T? = null
        val onNext: (T) -> Unit = { value: T ->
            lastValue = value
            if (continuation.isActive) {
                // The isActive check lets only the first emission resume the continuation; later
                // values are ignored.
                continuation.resume(value, IgnoreErrorAction)
            }
        }
        val onError: (Throwable?) -> Unit = { error: Throwable? ->
            if (continuation.isActive) {
                continuation.resumeWithException(error!!)
            }
        }
        val subscription = subscribe(FunctionConsumer(onNext), FunctionConsumer(onError))
        continuation.invokeOnCancellation { subscription.dispose() }
    }
}
