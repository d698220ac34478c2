/*
 * Maps each visibility Boolean onto the bottom bar's anthology button: true shows it, false hides
 * it.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class BottomBarVisibilityCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            manipulator.bottomBarView.showAnthologyBtn()
        } else {
            manipulator.bottomBarView.hideAnthologyBtn()
        }
    }
}
