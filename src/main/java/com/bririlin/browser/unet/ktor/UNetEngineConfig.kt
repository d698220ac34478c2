/*
 * Engine settings stored by UNetEngineAndroid.init. Its read and connect timeouts, each defaulting
 * to 15000, become executeRequest's default timeouts.
 */
package com.bririlin.browser.unet.ktor

import com.bririlin.browser.unet.api.TraceLogger
import io.ktor.client.engine.HttpClientEngineConfig

class UNetEngineConfig : HttpClientEngineConfig() {
    var logger: TraceLogger? = null
    var readTimeout: Long = 15000L
    var connectTimeout: Long = 15000L
    var requestAttempts: Int = 1
    var logLevel: Int = 40
    var bindCPointer: Long = 0L
}
