/*
 * Feeds a ProgressFlow built over the item state stream into a ProgressCollector bound to the same
 * manipulator.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.collectFlow

class ProgressLifecycleBlock(
    private val manipulator: FullScreenManipulator
) {
    suspend fun collect() {
        collectFlow(
            ProgressFlow(manipulator.itemStore.itemStateFlow()),
            ProgressCollector(manipulator)
        )
    }
}
