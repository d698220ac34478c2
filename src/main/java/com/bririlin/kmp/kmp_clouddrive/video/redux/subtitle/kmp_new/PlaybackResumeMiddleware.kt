package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import cloud.talroro.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * Dispatched by the subtitle panel when its list is scrolled to the bottom: asks the item's
 * external subtitle list for its next page (the list reports it back through the
 * SubtitleListCallback that PrepareSubtitleMiddlewareAction registered).
 */
class PlaybackResumeMiddleware : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        (store as CloudPlayerItemStore).subtitleRepository.stateStore.loadMore()
    }
}
