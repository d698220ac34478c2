/*
 * Ends a seek by emitting OnSeekEnd, yielding once, then clearing the manual long-press seek flag.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.yield

/**
 * isFinalSeek defaults to false and is passed into OnSeekEnd.
 */
class ItemSeekEndMiddlewareAction(private val isFinalSeek: Boolean = false) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        store.emitEffect(PlayerEvent.OnSeekEnd(isFinalSeek))
        // Lets other coroutines run before the flag is cleared.
        yield()
        store.dispatch(PlayerItemUpdate(isManualLongPressSeek = false))
    }
}
