/*
 * Starts collecting a flow in a coroutine scope and returns the launched Job. One form forwards
 * each value to the main dispatcher. The other reports values, completion and failures through
 * optional callbacks.
 */
package com.bririlin.kmp_ai_studio.utils

import com.bririlin.kmp.base.kmp_base.createMainScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Collects in the given scope and hands every value to block on the main dispatcher
fun <T> Flow<T>.watch(
    scope: CoroutineScope,
    block: (T) -> Unit,
): Job =
    scope.launch {
        collectOnMain(block)
    }

/**
 * Uses createMainScope() by default. onComplete runs only when collection ends normally, and
 * cancellation is rethrown rather than passed to onThrow.
 */
fun <T> Flow<T>.watch(
    scope: CoroutineScope = createMainScope(),
    onEach: ((T) -> Unit)? = null,
    onComplete: (() -> Unit)? = null,
    onThrow: ((Throwable) -> Unit)? = null,
): Job =
    scope.launch {
        try {
            collect {
                onEach?.invoke(it)
            }
            onComplete?.invoke()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onThrow?.invoke(e)
        }
    }

private suspend inline fun <T> Flow<T>.collectOnMain(crossinline block: (T) -> Unit): Unit {
    collect {
        withContext(Dispatchers.Main) {
            block(it)
        }
    }
}
