/*
 * Suspends the caller until the UNet engine factory reports that initialization is done, then
 * resumes with the engine's native bind callback pointer.
 */
package com.bririlin.kmp.base.net

import com.uc.base.net.unet.impl.UnetEngine
import com.uc.base.net.unet.impl.UnetEngineFactory
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 等 UNet Engine 初始化后，取其 nativeBindCallbackPointer。
 */
suspend fun awaitNativeBindPointer(): Long = suspendCoroutine { cont ->
    val factory = UnetEngineFactory.getInstance()
    val initCallback = object : UnetEngineFactory.CallAfterInit {
        override fun run(engine: UnetEngine) {
            val pointer = engine.getNativeBindCallbackPointer()
            // suspendCoroutine cannot be cancelled, so the caller waits until this runs; a second
            // run would throw, because a continuation resumes only once.
            cont.resume(pointer)
        }
    }
    factory.callAfterInit(initCallback)
}
