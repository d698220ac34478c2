package com.bririlin.kmp.base.net

import io.ktor.client.HttpClient

/**
 * The shared Ktor client factory, in the forms its callers use: request (read) and connect timeouts
 * in milliseconds, or one read timeout. A timeout of 0 or less keeps the client's default. The client
 * itself is the UNet-engine one [KtorUnetHttpClient] builds.
 */
suspend fun createHttpClient(
    requestTimeoutMillis: Long = 30_000,
    connectTimeoutMillis: Long = 15_000,
): HttpClient = KtorUnetHttpClient(
    readTimeoutMs = if (requestTimeoutMillis > 0) requestTimeoutMillis else 30_000,
    connectTimeoutMs = if (connectTimeoutMillis > 0) connectTimeoutMillis else 15_000,
)

/** One read timeout in milliseconds (the connect timeout keeps its default). */
suspend fun createHttpClient(timeoutMillis: Int): HttpClient = createHttpClient(timeoutMillis.toLong())
