/*
 * Adapts a ValueCallback<Boolean> to a suspended coroutine by resuming the held continuation with
 * whatever value is delivered.
 */
package com.alrivik.feature.videotemplate.player

import android.webkit.ValueCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class PermissionValueCallback<T> internal constructor(
    private val continuation: CancellableContinuation<Boolean>
) : ValueCallback<Boolean> {

    /**
     * Call once per continuation; a second resume throws IllegalStateException.
     */
    override fun onReceiveValue(value: Boolean?) {
        // 回调结果原样传给协程，null 不做替换
        @Suppress("UNCHECKED_CAST")
        (continuation as CancellableContinuation<Boolean?>).resume(value)
    }
}
