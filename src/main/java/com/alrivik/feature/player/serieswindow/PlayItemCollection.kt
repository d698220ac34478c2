/*
 * Feeds the playTabListState.currentIndex of every page state from the store to a new
 * PlayItemCollector, which also receives the lifecycle owner.
 */
package com.alrivik.feature.player.serieswindow

import androidx.lifecycle.LifecycleOwner
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.alrivik.feature.player.SeriesVideoStoreManager
import kotlinx.coroutines.flow.map

internal suspend fun collectPlayItem(videoVM: SeriesVideoStoreManager, lifecycleOwner: LifecycleOwner) {
    videoVM.pageStore.stateFlow()
        .map { it.playTabListState.currentIndex }
        .collectFlow(PlayItemCollector(videoVM, lifecycleOwner))
}
