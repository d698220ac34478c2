/*
 * Configures a Ktor client on any engine with JSON content negotiation and request and socket
 * timeouts, handing each plugin's settings to JsonSerializationConfigInstaller and
 * TimeoutInstaller.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation

class TimeoutClientConfig(
    val requestTimeoutMillis: Int,
    val socketTimeoutMillis: Int
) : (HttpClientConfig<*>) -> Unit {
    override fun invoke(config: HttpClientConfig<*>) {
        config.install(ContentNegotiation) {
            JsonSerializationConfigInstaller()(this)
        }
        config.install(HttpTimeout) {
            // Both values are milliseconds; the connect timeout is not set here.
            TimeoutInstaller(this@TimeoutClientConfig.requestTimeoutMillis, this@TimeoutClientConfig.socketTimeoutMillis)(this)
        }
    }
}
