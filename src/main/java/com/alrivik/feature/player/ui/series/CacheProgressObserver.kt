/*
 * Shows cache progress: while the lifecycle is RESUMED, it reads the item store's state flow, maps
 * it to segment lists, drops consecutive repeats and sends them to the seek bar.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 缓存进度监听器
 */
internal class CacheProgressObserver(private val manipulator: SeriesMiniManipulator) {
    /**
     * Suspends until the lifecycle is destroyed; the block is cancelled below RESUMED and started
     * again on each return.
     */
    suspend fun observe() =
        manipulator.lifecycle.repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
            // Fetched inside the block, so each restart asks the store for its flow again.
            val flow = manipulator.itemStore.stateFlow()

            // distinctUntilChanged compares by equals, so an equal list that was built anew is
            // skipped.
            CacheProgressFlow(upstream = flow).distinctUntilChanged().collect(
                collector = CacheProgressCollector(manipulator = manipulator)
            )
        }
}
