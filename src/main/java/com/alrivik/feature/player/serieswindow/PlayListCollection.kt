/*
 * Passes the anthology panel's file model list from every page state of the store to
 * PlayListCollector.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.alrivik.feature.player.SeriesVideoStoreManager
import kotlinx.coroutines.flow.map

internal suspend fun collectPlayList(videoVM: SeriesVideoStoreManager) {
    videoVM.pageStore.stateFlow()
        .map { it.playTabListState.anthologyPanelState.fileModels }
        .collectFlow(PlayListCollector)
}
