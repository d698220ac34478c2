/*
 * Process-wide singleton that caches one AgentSettingsStore per id and one lazily created
 * GlobalSettingsStore.
 */
package app.supplier

import java.util.concurrent.ConcurrentHashMap

class SettingsStoreManager private constructor() {

    private val agentStores = ConcurrentHashMap<String, AgentSettingsStore>()
    private val globalStoreHolder = lazy {
        GlobalSettingsStore()
    }

    /**
     * Kotlin's getOrPut on a ConcurrentMap uses putIfAbsent, so concurrent callers receive the
     * same instance even if the lambda runs twice.
     */
    fun getAgentStore(agentId: String): AgentSettingsStore =
        agentStores.getOrPut(agentId) { AgentSettingsStore(agentId) }

    fun getGlobalStore(): GlobalSettingsStore = globalStoreHolder.value

    companion object {
        val instance: SettingsStoreManager by lazy {
            SettingsStoreManager()
        }
    }
}
