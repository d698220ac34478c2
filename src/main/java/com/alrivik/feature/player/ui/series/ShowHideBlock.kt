/*
 * Maps item store state to its show flag, passing each value to ShowHideCollector.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.collectShowHide() {
    collectFlow(itemStore.stateFlow().map { it.showManipulator }, ShowHideCollector(this))
}
