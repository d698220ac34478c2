package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.map

/** Collect the current play position and forward it for progress saving. */
internal suspend fun saveProgress(store: Store<CloudPlayerItemState>) {
    // map itself adds no distinct filter, so one position may arrive repeatedly.
    store.state.map { it.curPosition }.collectFlow(ProgressSaveCollector(store))
}
