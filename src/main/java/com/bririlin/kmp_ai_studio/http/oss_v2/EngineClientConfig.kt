/*
 * Configures a Ktor client on the UNet engine: UNetEngineSetup fills in the engine fields, then
 * JsonSerializationConfig installs JSON content negotiation.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import com.bririlin.browser.unet.ktor.UNetEngineConfig
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation

class EngineClientConfig(
    val bindCPointer: Long,
    val readTimeout: Int,
    val connectTimeout: Int,
) : (HttpClientConfig<UNetEngineConfig>) -> Unit {
    override fun invoke(config: HttpClientConfig<UNetEngineConfig>) {
        config.engine {
            // The qualified this reads this class's fields, because the block's receiver is the
            // engine config.
            UNetEngineSetup(this@EngineClientConfig.bindCPointer, this@EngineClientConfig.readTimeout, this@EngineClientConfig.connectTimeout)(this)
        }

        config.install(ContentNegotiation) {
            JsonSerializationConfig()(this)
        }
    }
}
