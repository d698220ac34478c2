/*
 * Runs a receiver block at once in the current call as this ScopeCoroutine's body, then returns
 * its final state or COROUTINE_SUSPENDED, and throws the cause when it ended exceptionally.
 */
package coroutine.util

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.u1_2

public fun <T, R> ScopeCoroutine<in T>.startUndispatchedOrReturn(
    receiver: R, block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A throw from the block is wrapped so that it passes through the same state handling as a
        // returned value.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = F0(result)
    if (state === u1_2.b) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        throw state.cause
    }
    return u1_2.g(state)
}
