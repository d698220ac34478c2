/*
 * Registry of quirk singletons keyed by their runtime class, filled with five quirks on first
 * access and read back by class.
 */
package app.singleton

import chatquirk.FullScreenQuirk

object ChatQuirks {

    /** The registry itself, for callers that write ChatQuirks.instance. */
    val instance: ChatQuirks
        get() = this

    private val quirks = mutableMapOf<Class<out ChatQuirk>, ChatQuirk>()

    fun register(quirk: ChatQuirk) {
        // Registering a second quirk of the same class replaces the first one.
        quirks[quirk::class.java] = quirk
    }

    fun <T : ChatQuirk> getQuirk(type: Class<T>): T {
        return quirks[type] as T
    }

    init {
        register(AgentSimilarityQuirk)
        register(AgentNameQuirk)
        register(AgentTypeQuirk)
        register(SceneIdLegalQuirk)
        register(FullScreenQuirk)
    }
}
