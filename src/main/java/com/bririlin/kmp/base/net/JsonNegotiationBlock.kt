/*
 * Registers JSON conversion on Ktor content negotiation, using the Json instance returned by
 * ServiceLazyHolder.getSecondaryStore() for serialization settings.
 */
package com.bririlin.kmp.base.net

import app.config2.ServiceLazyHolder
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.serialization.kotlinx.json.json

/**
 * Ktor contentNegotiation 的 JSON 配置闭包。
 */
internal class JsonNegotiationBlock : (ContentNegotiationConfig) -> Unit {
    override fun invoke(config: ContentNegotiationConfig) {
        config.json(ServiceLazyHolder.getSecondaryStore())
    }
}
