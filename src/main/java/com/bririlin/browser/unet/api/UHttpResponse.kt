package com.bririlin.browser.unet.api

/**
 * Declares a disposable response that exposes a body read channel and a suspending wait for the
 * response head.
 */
interface UHttpResponse: Disposable {
    
    fun bodyChannel(): UByteReadChannel

    suspend fun awaitHead(): UHttpResponseHead
}
