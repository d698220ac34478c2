/*
 * Copies request and socket timeouts, in milliseconds, into Ktor's HttpTimeoutConfig, widening
 * each Int to the Long the plugin expects.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import io.ktor.client.plugins.HttpTimeoutConfig

class TimeoutInstaller(
    val requestTimeoutMillis: Int,
    val socketTimeoutMillis: Int
) : (HttpTimeoutConfig) -> Unit {
    override fun invoke(config: HttpTimeoutConfig) {
        config.requestTimeoutMillis = requestTimeoutMillis.toLong()
        config.socketTimeoutMillis = socketTimeoutMillis.toLong()
    }
}
