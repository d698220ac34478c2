/*
 * Watches the page store's display status and passes each value to a FloatStatusCollector, which
 * may close the series window; suspends while collecting.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.alrivik.feature.player.SeriesVideoStoreManager
import kotlinx.coroutines.flow.map

internal suspend fun registerVideoPageEvent7(videoVM: SeriesVideoStoreManager, presenter: CloudVideoSeriesPresenter) {
    videoVM.pageStore.stateFlow().map { it.displayStatus }.collectFlow(FloatStatusCollector(presenter))
}
