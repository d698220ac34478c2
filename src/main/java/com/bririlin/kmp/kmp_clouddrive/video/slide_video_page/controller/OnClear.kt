/*
 * Shuts down a player item store by emitting a stop request, then a destroy request, yielding, and
 * finally closing the store.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import kotlinx.coroutines.yield

private suspend fun Store<CloudPlayerItemState>.onClear(){
    emitEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.STOP))
    emitEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.DESTROY))
    // Yielding gives other coroutines on the dispatcher a chance to run after both effects are
    // emitted and before the store closes.
    yield()
    close()
}
