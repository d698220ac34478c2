/*
 * Registers an AiPickSupport, built from the store and stats, with the AI pick registry of the
 * store's subtitle repository.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.cloudvideo.PlayerStats
import cloud.talroro.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

fun bind(
    playerItemStore: Store<CloudPlayerItemState>,
    iStats: PlayerStats?
) {
    // The store passed in must be a CloudPlayerItemStore, or this cast throws ClassCastException.
    val store = playerItemStore as CloudPlayerItemStore
    val repo = store.subtitleRepository
    repo.aiPickRegistry.register(
        AiPickSupport(store, playerItemStore, iStats)
    )
}
