/*
 * Builds a coroutine scope bound to a lifecycle owner, in which uncaught exceptions are logged
 * through Logger2 instead of reaching the default handler.
 */
package com.alrivik.feature.player

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.plus
import app.context2.Logger2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

fun LifecycleOwner.createLoggingScope(): CoroutineScope {
    // Adding the handler element keeps lifecycleScope's job and dispatcher, so work still cancels
    // when the lifecycle is destroyed.
    return lifecycleScope + object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.error(exception.message, exception)
        }
    }
}

/** The same scope in the call form the player views use: LifecycleScopes.createLoggingScope(owner). */
object LifecycleScopes {
    /**
     * Lets Java callers use it as a static method on the class.
     */
    @JvmStatic
    fun createLoggingScope(owner: LifecycleOwner): CoroutineScope = owner.createLoggingScope()
}
