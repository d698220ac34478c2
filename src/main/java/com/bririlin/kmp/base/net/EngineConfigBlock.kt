/*
 * Writes the bind pointer, a fixed log level and both timeouts into a UNetEngineConfig when Ktor
 * sets up the engine; ClientConfigBlock supplies the values.
 */
package com.bririlin.kmp.base.net

import com.bririlin.browser.unet.ktor.UNetEngineConfig

/**
 * Ktor 引擎层的配置闭包：把 bindPointer / logLevel / 超时写进 [UNetEngineConfig]。
 */
internal class EngineConfigBlock(
    val bindPointer: Long,
    val readTimeout: Long,
    val connectTimeout: Long,
) : (UNetEngineConfig) -> Unit {
    override fun invoke(config: UNetEngineConfig) {
        config.bindCPointer = bindPointer
        config.logLevel = 10
        config.readTimeout = readTimeout
        config.connectTimeout = connectTimeout
    }
}
