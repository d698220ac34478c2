/*
 * Defers building an AgentManagerImpl until a manager member is first touched, then forwards each
 * call to that single instance.
 */
package com.alrivik.chat.config

import app.chat.core.DataRequest
import app.supplier.ChatSettingsRepository
import com.alrivik.chat.config.download.ResLoader

class LazyAgentManager(
    override val bizId: BizId,
    private val resourceLoader: ResLoader,
    vararg configProviders: AgentConfigProvider
) : AgentManager {
    /**
     * SYNCHRONIZED makes concurrent first calls build one impl; the providers become a list in the
     * order the caller passed them.
     */
    private val agentManager = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        AgentManagerImpl(
            bizId = bizId,
            resourceLoader = resourceLoader,
            configProviders = configProviders.toList()
        )
    }

    /**
     * Each forwarding member reads value, so reading agentData also triggers construction; bizId
     * does not, because it is stored directly.
     */
    private val manager get() = agentManager.value

    /**
     * A getter rather than a copied field, so each read returns whatever the impl currently
     * exposes.
     */
    override val agentData: ChatSettingsRepository get() = manager.agentData

    override suspend fun fetchConfig(request: DataRequest): ConfigResult = manager.fetchConfig(request)

    override suspend fun loadResources(infos: List<ResInfo>): LoadResourceResult = manager.loadResources(infos)

    override fun resourceLoaderFor(config: AgentConfig): ResLoader = manager.resourceLoaderFor(config)

    override fun fetchConfigAsync(request: DataRequest, callback: FetchCallback?) = manager.fetchConfigAsync(request, callback)

    override fun preloadAgentBaseResources(callback: PreloadCallback?) = manager.preloadAgentBaseResources(callback)

    override suspend fun updateAgentData(request: UpdateRequest): UpdateResult? = manager.updateAgentData(request)

    override fun selectBestConfig(request: DataRequest?): AgentConfig? = manager.selectBestConfig(request)
}
