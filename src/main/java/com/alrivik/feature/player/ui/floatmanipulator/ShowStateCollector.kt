/*
 * Maps each emitted Boolean onto the manipulator: true runs its show animation, and false runs its
 * hide animation.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import kotlinx.coroutines.flow.FlowCollector

internal class ShowStateCollector(private val manipulator: FloatingMiniManipulator) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            manipulator.animateShow()
        } else {
            manipulator.animateHide()
        }
    }
}
