/*
 * Ktor engine factory that builds a UNetEngine from a UNetEngineConfig adjusted by the caller's
 * block.
 */
package com.bririlin.browser.unet.ktor

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineFactory

data object UNET : HttpClientEngineFactory<UNetEngineConfig> {
    override fun create(block: UNetEngineConfig.() -> Unit): HttpClientEngine = UNetEngine(UNetEngineConfig().apply(block))
}
