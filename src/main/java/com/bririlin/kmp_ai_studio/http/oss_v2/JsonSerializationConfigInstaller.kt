/*
 * Registers the Json instance from ServiceLazyHolder.secondaryStore as the content-negotiation
 * converter; TimeoutClientConfig applies it while building clients.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.serialization.kotlinx.json.json
import app.config2.ServiceLazyHolder

class JsonSerializationConfigInstaller : (ContentNegotiationConfig) -> Unit {
    override fun invoke(config: ContentNegotiationConfig) =
        config.json(ServiceLazyHolder.secondaryStore)
}
