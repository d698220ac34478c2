package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.alrivik.feature.player.SeriesVideoStoreManager
import kotlinx.coroutines.flow.map

internal suspend fun registerVideoPageEvent6(videoVM: SeriesVideoStoreManager) {
    // Maps each page state to its load state and hands it to LoadStateLogger; suspends while
    // the flow is collected.
    videoVM.pageStore.stateFlow().map { it.loadState }.collectFlow(LoadStateLogger)
}
