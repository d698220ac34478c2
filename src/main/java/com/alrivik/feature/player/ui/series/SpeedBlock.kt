/*
 * Maps item store state to the current play speed and sends it to SpeedTextCollector.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.collectSpeed() {
    collectFlow(itemStore.stateFlow().map { it.playSpeedInfo.playSpeed }, SpeedTextCollector(this))
}
