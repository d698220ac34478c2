package com.alrivik.feature.player.ui.center

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class SeekingCollector(
    private val manipulator: CenterViewManipulator,
) : FlowCollector<Boolean> {
    /**
     * A true value does nothing here; only the end of seeking touches the views, and repeated
     * false values hide them again harmlessly.
     */
    override suspend fun emit(value: Boolean) {
        // When seeking ends, hide the seek preview and the seek hint view.
        if (!value) {
            val centerView = manipulator.centerView
            centerView.hideHintView()
            centerView.seekPreviewHintView?.visibility = View.GONE
        }
    }
}
