/*
 * Launches fire-and-forget coroutines on the IO or main dispatcher. Each call creates its own
 * scope, so launched blocks are never cancelled as a group.
 */
package com.alrivik.feature.mellazo2.dialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SuspendHelper {

    /** This object, as callers name it. */
    @JvmField
    val instance: SuspendHelper = this


    fun runInIOX(block: suspend () -> Unit) {
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { block() }
    }

    /** Runs the block later on the main thread. */
    fun post(block: () -> Any?) {
        // The block's return value is discarded.
        runInMain { block() }
    }

    fun runInMain(block: () -> Unit) {
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { block() }
    }

    /**
     * Like runInMain, but the block may suspend.
     */
    fun runInMainX(block: suspend () -> Unit) {
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { block() }
    }
}
