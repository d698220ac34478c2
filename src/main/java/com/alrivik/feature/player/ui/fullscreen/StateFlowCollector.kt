/*
 * Animates the manipulator in when true arrives and out when false arrives, once per emitted
 * value.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class StateFlowCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            manipulator.animShow()
        } else {
            manipulator.animHide()
        }
    }
}
