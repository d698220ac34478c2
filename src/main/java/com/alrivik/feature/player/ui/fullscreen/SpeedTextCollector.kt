/*
 * Refreshes the manipulator's speed-up view on each emission; the emitted string itself is not
 * used.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class SpeedTextCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        manipulator.updateSpeedUpView()
    }
}
