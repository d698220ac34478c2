/*
 * Turns each show flag into an animation on the shared manipulator: true calls animateShow, false
 * calls animateHide.
 */
package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.flow.FlowCollector

internal class ShowHideCollector(private val manipulator: SeriesMiniManipulator) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            manipulator.animateShow()
        } else {
            manipulator.animateHide()
        }
    }
}
