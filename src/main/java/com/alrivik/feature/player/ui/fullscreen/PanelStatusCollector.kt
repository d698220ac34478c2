package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

class PanelStatusCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<Int> {
    /**
     * Runs on every emitted status, including repeats.
     */
    override suspend fun emit(value: Int) {
        // The status value itself is unused; any change refreshes the bars
        manipulator.updateBarsForOrientation()
    }
}
