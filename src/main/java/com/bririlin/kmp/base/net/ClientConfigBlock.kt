/*
 * Configures a Ktor client for the UNet engine. When invoked, it turns off redirects, passes the
 * bind pointer and timeouts to an EngineConfigBlock, and installs JSON content negotiation.
 */
package com.bririlin.kmp.base.net

import com.bririlin.browser.unet.ktor.UNetEngineConfig
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation

/**
 * Ktor 客户端顶层配置闭包：
 * 1. 接 [EngineConfigBlock] 写 bindPointer + 超时；
 * 2. 装 contentNegotiation + JSON。
 */
internal class ClientConfigBlock(
    val bindPointer: Long,
    val readTimeout: Long,
    val connectTimeout: Long,
) : (HttpClientConfig<UNetEngineConfig>) -> Unit {
    override fun invoke(client: HttpClientConfig<UNetEngineConfig>) {
        // With redirects off, Ktor returns 3xx responses to the caller instead of following them.
        client.followRedirects = false
        client.engine(EngineConfigBlock(bindPointer, readTimeout, connectTimeout))
        client.install(ContentNegotiation, JsonNegotiationBlock())
    }
}
