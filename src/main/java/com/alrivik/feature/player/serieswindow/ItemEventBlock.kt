package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/** Collect internal player events and dispatch to host. */
internal suspend fun collectItemEvents(store: Store<CloudPlayerItemState>) {
    // Suspends until effectFlow completes or the calling coroutine is cancelled.
    store.effectFlow.collect(ItemEventCollector(store))
}
