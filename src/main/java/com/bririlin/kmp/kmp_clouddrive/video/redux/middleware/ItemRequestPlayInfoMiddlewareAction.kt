/*
 * Refreshes the item's play info with error reporting on and the given plat params, then asks the
 * player to refresh when the video list is usable.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudvideo.PlatInfoParams
import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/** 拉取播放信息 */
class ItemRequestPlayInfoMiddlewareAction(private val requestPlatInfoParams: PlatInfoParams) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        updatePlayInfoEntry(store, true, requestPlatInfoParams)
        // A null playInfo or a null or empty video list sends no event.
        if (store.state.value.playInfo != null && store.state.value.playInfo?.videoList.isNullOrEmpty().not()) {
            store.sendEffect(effect = PlayerEvent.Refresh)
            // Retry is only ever sent after Refresh, never on its own.
            if (store.state.value.videoPreviewSaveData != null) {
                store.sendEffect(effect = PlayerEvent.Retry)
            }
        }
    }
}
