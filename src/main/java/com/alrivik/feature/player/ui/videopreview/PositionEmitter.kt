/*
 * Hides the finish view when the position moves off a known max position, and never shows it. With
 * maxPos 10, position 7 hides it; position 10, or maxPos -1, leaves it unchanged.
 */
package com.alrivik.feature.player.ui.videopreview

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class PositionEmitter(private val manipulator: VideoPreviewManipulator) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (manipulator.itemStore.state.value.maxPos != -1 && value != manipulator.itemStore.state.value.maxPos) {
            manipulator.finishView?.visibility = View.GONE
        }
    }
}
