package com.alrivik.chat.config

/**
 * One source of an agent's config (CMS, agent plaza ...). An agent manager asks its providers in
 * order. Callers use several names for some calls; the other names of a group delegate to the one
 * an implementation overrides (fetchConfig, checkSupport, getCachedConfig).
 */
interface AgentConfigProvider {

    /** Fetches the config, from remote when the request asks for it. */
    suspend fun fetchConfig(request: AgentConfigRequest): AgentConfigResult

    /** Same as [fetchConfig]. */
    suspend fun load(request: AgentConfigRequest): AgentConfigResult = fetchConfig(request)

    /** Applies an update pushed for this agent; the result tells whether the source supports it. */
    suspend fun checkSupport(request: AgentConfigUpdateRequest): AgentConfigUpdateResult

    suspend fun updateConfig(request: AgentConfigUpdateRequest): AgentConfigUpdateResult =
        checkSupport(request)

    suspend fun update(request: AgentConfigUpdateRequest): AgentConfigUpdateResult =
        checkSupport(request)

    /** The config already held, without fetching. */
    fun getCachedConfig(request: AgentConfigRequest?): AgentConfigResult

    fun loadConfig(request: AgentConfigRequest?): AgentConfigResult = getCachedConfig(request)

    fun getConfig(request: AgentConfigRequest?): AgentConfigResult = getCachedConfig(request)

    fun provide(request: AgentConfigRequest?): AgentConfigResult = getCachedConfig(request)

    /** Prepares the source before first use; sources with nothing to prepare keep this. */
    fun initialize() {}

    /** Drops what the source holds; sources that hold nothing keep this. */
    fun reset() {}

    /** Called once when the agent manager is destroyed. */
    fun release() = reset()
}
