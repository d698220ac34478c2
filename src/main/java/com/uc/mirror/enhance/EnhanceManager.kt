package com.uc.mirror.enhance

import java.util.concurrent.Executor

/**
 * Process-wide cast-enhancement settings: whether the player-service proxy may be used, how long a proxied read
 * may wait, the app's handler and the executor the proxy runs its work on (the shared cast executor when unset).
 */
object EnhanceManager {
    /** Whether casts may go through the player-service proxy. */
    var apolloProxyEnabled: Boolean = false

    /** How long, in ms, a proxied read may wait for data; 0 or less means the proxy's own default. */
    var readTimeout: Int = 0

    var enhanceHandler: EnhanceHandler? = null

    var taskExecutor: Executor? = null

    /** A snapshot of the settings as the enhancer reads them. */
    class Settings(val isEnabled: Boolean, val readTimeout: Int)

    fun getSettings(): Settings = Settings(apolloProxyEnabled, readTimeout)
}
