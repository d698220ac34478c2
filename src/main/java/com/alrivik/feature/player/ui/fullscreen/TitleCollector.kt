/*
 * Shows each received title on the title bar and only then requests focus, so focus follows every
 * title emission.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class TitleCollector(
    private val manipulator: FullScreenManipulator,
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        manipulator.titleBarView.setTitle(value)
        manipulator.titleBarView.requestTitleFocus()
    }
}
