/*
 * Keeps one AgentManager per BizId, built through AgentConfigFactory on first request; each lookup
 * locks the cache, so concurrent callers get the same instance.
 */
package com.alrivik.chat.config

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

object AgentRegistry {
    private val agentCache = mutableMapOf<BizId, AgentManager>()
    private val agentFactory = AgentConfigFactory
    private val scope: CoroutineScope = MainScope()

    fun getAgent(bizId: BizId): AgentManager {
        return synchronized(agentCache) {
            agentCache.getOrPut(bizId) {
                agentFactory.createAgentManager(bizId)
            }
        }
    }
}
