/*
 * Handles the result of a smooth resolution switch held in pendingSmoothResolution. Code 0 counts
 * as success: the resolution is announced, stored through SetResolutionReducer, and a snapshot is
 * requested. Any other code dispatches the switch-resolution playback action with the pending
 * resolution.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.SetResolutionReducer
import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/** 清晰度切换结果处理 */
class ItemResolutionResultMiddlewareAction(private val resultCode: Int, videoUrl: String) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Without a pending resolution nothing runs, including the result report.
        if (store.state.value.pendingSmoothResolution == null) {
            return
        }
        // AI resolutions emit the no-animation apply event before the result branch, on success
        // and failure alike.
        if (store.state.value.pendingSmoothResolution!!.isAI()) {
            store.emitEffect(PlayerEvent.RequestApplyAIResolutionWithoutAnimation(store.state.value.pendingSmoothResolution!!.deepCopy()))
        }
        if (resultCode != 0) {
            store.dispatch(ItemHandleSwitchResolutionPlayMiddlewareAction(store.state.value.pendingSmoothResolution!!))
        } else {
            // One value is shared by the success event and the reducer.
            val resolution = store.state.value.pendingSmoothResolution!!.deepCopy()
            store.emitEffect(PlayerEvent.OnResolutionSwitchSuccess(resolution))
            store.dispatch(SetResolutionReducer(resolution, null))
            store.sendEffect(effect = PlayerEvent.Snapshot)
        }
        cache["ret_code"] = resultCode.toString()
        // Milliseconds since timestamp, for example 1500 when it was set 1.5 seconds earlier.
        cache["switch_cost"] = (System.currentTimeMillis() - timestamp).toString()
        store.sendEffect(effect = PlayerEvent.ShowSubtitles(arg1 = "video_smooth_switch_ret", extras = cache))
    }
}
