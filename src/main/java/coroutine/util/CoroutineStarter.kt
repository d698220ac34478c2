/*
 * Starts suspend lambdas, with or without a receiver, and resumes an existing Unit continuation,
 * in each case through the continuation's interceptor with cancellable resumption.
 * createCoroutineUnintercepted only builds the coroutine. intercepted() then lets the dispatcher
 * decide where the first step runs, and resuming with Unit begins it.
 */
@file:OptIn(InternalCoroutinesApi::class)

package coroutine.util

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

@InternalCoroutinesApi
public fun <T> (suspend () -> T).startCoroutine(
    completion: Continuation<T>
) {
    try {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // The failure goes to the completion first and is then rethrown
        completion.resumeWith(Result.failure(e))
        throw e
    }
}

public fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(
    receiver: R,
    completion: Continuation<T>
) {
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        throw e
    }
}

/**
 * Unlike the two starters, this resumes an existing continuation. A failure is reported to the
 * separate completion argument, not to the continuation itself.
 */
public fun Continuation<Unit>.resume(completion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        throw e
    }
}
