/*
 * Picks the provider set for a business id's LazyAgentManager from its BizConfigRegistry entry,
 * and each branch builds its own ChatResourceManager for that id.
 */
package com.alrivik.chat.config

import com.alrivik.chat.config.agentplaza.AgentPlazaConfigProvider
import com.alrivik.chat.config.cms.AgentConfigCmsProviderImpl
import com.alrivik.chat.config.cms.main.MainBizAgentConfigCmsProvider
import com.alrivik.chat.config.download.ChatResourceManager

object AgentConfigFactory {

    fun createAgentManager(bizId: BizId): AgentManager {
        // takeIf turns a non-main entry into null, so it falls through instead of returning; a
        // main agent gets only the main-biz CMS provider.
        BizConfigRegistry.getConfig(bizId)?.takeIf { it.isMainAgent }?.let {
            // 主Agent，动态配置
            return LazyAgentManager(
                bizId = bizId,
                resourceLoader = ChatResourceManager(bizId),
                MainBizAgentConfigCmsProvider(bizId, it),
            )
        }
        // The registry is queried again; an entry that reaches here has isMainAgent false, and its
        // cmsResCode feeds both providers, with the plaza provider first.
        BizConfigRegistry.getConfig(bizId)?.let {
            // 有配置的非主Agent
            return LazyAgentManager(
                bizId = bizId,
                resourceLoader = ChatResourceManager(bizId),
                AgentPlazaConfigProvider(bizId, false, it.cmsResCode),
                AgentConfigCmsProviderImpl(bizId, it.cmsResCode)
            )
        }
        // 没有配置的 Agent
        return LazyAgentManager(
            bizId = bizId,
            resourceLoader = ChatResourceManager(bizId),
            AgentPlazaConfigProvider(bizId),
            AgentConfigCmsProviderImpl(bizId, null)
        )
    }

}
