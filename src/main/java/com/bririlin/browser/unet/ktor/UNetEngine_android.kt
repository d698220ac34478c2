/*
 * Top-level entry points that forward to UNetEngineAndroid. initEngine stores the config.
 * executeRequest always passes both timeouts, so the config's defaults are not used on this path.
 */
package com.bririlin.browser.unet.ktor

import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import kotlin.coroutines.CoroutineContext

fun initEngine(config: UNetEngineConfig): Boolean {
    return UNetEngineAndroid.init(config)
}

suspend fun executeRequest(
    requestData: HttpRequestData,
    context: CoroutineContext,
    bufferLimit: Long,
    connectTimeout: Int,
    readTimeout: Int
): HttpResponseData {
    return UNetEngineAndroid.executeRequest(
        requestData = requestData,
        context = context,
        bufferLimit = bufferLimit,
        connectTimeout = connectTimeout,
        readTimeout = readTimeout
    )
}
