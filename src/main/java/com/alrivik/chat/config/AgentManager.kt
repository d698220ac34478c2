package com.alrivik.chat.config

import app.chat.core.DataRequest
import app.supplier.ChatSettingsRepository
import com.alrivik.chat.config.download.ResLoader

/**
 * One agent's config and resources: fetches its config from the config providers, loads the
 * resources the config names and keeps the agent's stored settings. Callers use several names for
 * the same call; each synonym below defaults to the one body an implementation overrides.
 */
interface AgentManager {

    val bizId: BizId

    /** The agent's stored key/value settings. */
    val agentData: ChatSettingsRepository

    /** Fetches the config (local first unless the request forces remote). */
    suspend fun fetchConfig(request: DataRequest): ConfigResult

    /** Same as [fetchConfig]. */
    suspend fun request(request: DataRequest): ConfigResult = fetchConfig(request)

    /** Same as [fetchConfig]. */
    suspend fun requestConfig(request: DataRequest): ConfigResult = fetchConfig(request)

    /** Same as [fetchConfig]. */
    suspend fun loadConfig(request: DataRequest): ConfigResult = fetchConfig(request)

    /** The newest config the providers hold locally, or null. */
    fun selectBestConfig(request: DataRequest?): AgentConfig?

    /** Same as [selectBestConfig] with no request. */
    fun getCachedConfig(): AgentConfig? = selectBestConfig(null)

    suspend fun loadResources(infos: List<ResInfo>): LoadResourceResult

    /** Same as [loadResources]. */
    suspend fun preloadResources(infos: List<ResInfo>): LoadResourceResult = loadResources(infos)

    /** The loader that fetches the resources of [config]. */
    fun resourceLoaderFor(config: AgentConfig): ResLoader

    /** Same as [resourceLoaderFor]. */
    fun resLoader(config: AgentConfig): ResLoader = resourceLoaderFor(config)

    fun fetchConfigAsync(request: DataRequest, callback: FetchCallback?)

    fun preloadAgentBaseResources(callback: PreloadCallback?)

    suspend fun updateAgentData(request: UpdateRequest): UpdateResult?

    /** Same as [updateAgentData]. */
    suspend fun update(request: UpdateRequest): UpdateResult? = updateAgentData(request)
}
