/*
 * Fills the UNet engine config with the native binding pointer, timeouts widened to Long, a fixed
 * log level of 40 and a new UploadTraceLogger.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import com.bririlin.browser.unet.ktor.UNetEngineConfig

class UNetEngineSetup(
    val bindCPointer: Long,
    val readTimeout: Int,
    val connectTimeout: Int,
) : (UNetEngineConfig) -> Unit {
    override fun invoke(config: UNetEngineConfig) {
        config.bindCPointer = bindCPointer
        config.logLevel = 40
        config.readTimeout = readTimeout.toLong()
        config.connectTimeout = connectTimeout.toLong()
        config.logger = UploadTraceLogger()
    }
}
