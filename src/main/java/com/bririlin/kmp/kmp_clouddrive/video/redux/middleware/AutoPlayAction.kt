/*
 * Restarts playback of the current item from a fresh play-info request. It pauses the player
 * through an effect, resets the view state with a PlayerItemUpdate and then stops the player. It
 * then dispatches ItemRequestPlayInfoMiddlewareAction, built from the state's fid, so the reload
 * starts on a player that is paused, stopped and reset.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlatInfoParams
import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.defaultPlayerTransformInfo

class AutoPlayAction : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        //不管现在播放状态，发送暂停事件
        store.emitEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
        // Between the pause and stop effects, this resets the transform, sets resize to R_100 and
        // scale to FIT, and sets videoErrorCode to -1.
        store.dispatch(
            PlayerItemUpdate(
                playerTransformInfo = defaultPlayerTransformInfo,
                resizeMode = ResizeMode.R_100,
                videoScaleMode = VideoScaleMode.FIT,
                videoErrorCode = -1
            )
        )

        //发送stop事件，重置Player状态
        store.emitEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.STOP))

        //重新请求播放资源
        //重新赋值播放信息
        val params =
            PlatInfoParams(
                file_id = store.state.value.fid,
                file_name = "",
                dirFid = CloudPlayerServiceProxy.instance.getUserName()
            )
        // The fetch itself is handed to the request middleware, and this effect makes no network
        // call.
        store.dispatch(
            ItemRequestPlayInfoMiddlewareAction(
                requestPlatInfoParams = params,
            )
        )
    }
}
