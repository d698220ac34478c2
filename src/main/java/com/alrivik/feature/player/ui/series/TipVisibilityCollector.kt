/*
 * Maps each Boolean from the auto-next flow onto the manipulator's tip layer: true shows it, and
 * false removes it from layout.
 */
package com.alrivik.feature.player.ui.series

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class TipVisibilityCollector(
    private val manipulator: SeriesMiniManipulator
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        manipulator.tipLayer.visibility = if (value) View.VISIBLE else View.GONE
    }
}
