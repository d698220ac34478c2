/*
 * Maps the store state to its play status and hands each value to a PlayStatusCollector, which
 * reports it to the host.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.map

/** Collect play status and forward to host. */
internal suspend fun collectPlayStatus(store: Store<CloudPlayerItemState>) {
    store.state.map { it.playStatus }.collectFlow(PlayStatusCollector(store))
}
