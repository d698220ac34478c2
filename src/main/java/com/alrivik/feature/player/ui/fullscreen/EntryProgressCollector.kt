package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

/**
 * AI subtitle entry progress collector.
 * Shows the progress on the bottom bar when present, hides it otherwise.
 */
internal class EntryProgressCollector(private val manipulator: FullScreenManipulator) : FlowCollector<Int?> {
    /**
     * A null progress hides the AI subtitle entry and resets the progress to 0.
     */
    override suspend fun emit(value: Int?) {
        if (value != null) {
            manipulator.bottomBarView.setIxvaTecProgress(value, true)
        } else {
            manipulator.bottomBarView.setIxvaTecProgress(0, show = false)
        }
    }
}
