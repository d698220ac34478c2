/*
 * Maps item state to the subtitle entry text and feeds it to SubtitleTextCollector, which writes
 * it into the bottom bar.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

class SubtitleLifecycleBlock(
    private val manipulator: FullScreenManipulator
) {
    suspend fun collect() {
        collectFlow(
            manipulator.itemStore.itemStateFlow()
                .map { it.subtitleState.entryText },
            SubtitleTextCollector(manipulator)
        )
    }
}
