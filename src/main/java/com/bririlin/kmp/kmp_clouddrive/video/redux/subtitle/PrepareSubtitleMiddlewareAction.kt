package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import app.cloudvideo.PlayerStats
import cloud.talroro.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * Prepares the item's subtitles: registers a SubtitleActionDispatcher (built with this action, so
 * it takes the player context from here) as the subtitle list callback of the item's subtitle
 * services, then starts loading the subtitle list of the video's parent folder.
 */
class PrepareSubtitleMiddlewareAction(val context: PlayerStats) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The cast fails if the store is not a CloudPlayerItemStore.
        val repository = (store as CloudPlayerItemStore).subtitleRepository
        repository.setCallback(SubtitleActionDispatcher(store, this))
        repository.stateStore.initSubList(store.state.value.parentFid)
    }
}
