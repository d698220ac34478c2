/*
 * Adapts AgentCoreConfigCmsProvider to the AgentConfigProvider interface by wrapping its configs
 * in AgentConfigResult. Update checks always report that they are not supported.
 */
package com.alrivik.chat.config.cms

import com.alrivik.chat.config.AgentConfigProvider
import com.alrivik.chat.config.AgentConfigRequest
import com.alrivik.chat.config.AgentConfigResult
import com.alrivik.chat.config.AgentConfigUpdateRequest
import com.alrivik.chat.config.AgentConfigUpdateResult
import com.alrivik.chat.config.BizId

internal class AgentConfigCmsProviderImpl(
    bizId: BizId,
    cacheKey: String?
) : AgentConfigProvider {

    private val provider = AgentCoreConfigCmsProvider(
        bizId,
        if (cacheKey.isNullOrEmpty()) buildCacheKey(bizId) else cacheKey,
        PelreToParser(bizId)
    )

    override suspend fun fetchConfig(params: AgentConfigRequest): AgentConfigResult {
        // isCheckRemote is the only part of the request that is read.
        val config = provider.fetch(params.isCheckRemote)
        return AgentConfigResult(config)
    }

    override suspend fun checkSupport(request: AgentConfigUpdateRequest): AgentConfigUpdateResult =
        AgentConfigUpdateResult(false, "not support", false)

    override fun reset() {
        provider.reset()
    }

    /**
     * params is ignored. Returns whatever the provider has cached, without fetching.
     */
    override fun getCachedConfig(params: AgentConfigRequest?): AgentConfigResult {
        return AgentConfigResult(provider.cachedConfig())
    }
}
