/*
 * Builds a Ktor HttpClient on the UNET engine after awaitNativeBindPointer resumes, with read and
 * connect timeouts given in milliseconds.
 */
package com.bririlin.kmp.base.net

import com.bririlin.browser.unet.ktor.UNET
import io.ktor.client.HttpClient

suspend fun KtorUnetHttpClient(readTimeoutMs: Long = 30_000, connectTimeoutMs: Long = 15_000,
): HttpClient = HttpClient(
    UNET,
    ClientConfigBlock(
        bindPointer = awaitNativeBindPointer(),
        readTimeout = readTimeoutMs,
        connectTimeout = connectTimeoutMs
    )
)
