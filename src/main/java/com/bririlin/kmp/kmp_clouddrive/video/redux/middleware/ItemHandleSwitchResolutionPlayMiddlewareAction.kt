/*
 * Switches the current item to another resolution. The call emits a pause effect, resets
 * transform, resize and scale state while recording the given reload scene, and emits a stop
 * effect if asked to. It then emits SwitchResolutionPlay with the target resolution and the same
 * stop flag, so the receiver knows whether the player was stopped first.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ReloadVideoScene
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.defaultPlayerTransformInfo

/**
 * By default the player is stopped before the switch, and the reload scene is DEFAULT.
 */
class ItemHandleSwitchResolutionPlayMiddlewareAction(
    private val resolution: Resolution,
    private val stopBeforeSwitch: Boolean = true,
    private val reloadVideoScene: ReloadVideoScene = ReloadVideoScene.DEFAULT
) : MviEffect<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        //不管现在播放状态，发送暂停事件
        store.emitEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))

        //重置播放状态
        store.dispatch(
            PlayerItemUpdate(
                playerTransformInfo = defaultPlayerTransformInfo,
                resizeMode = ResizeMode.R_100,
                videoScaleMode = VideoScaleMode.FIT,
                reloadVideoScene = reloadVideoScene
            )
        )

        // With stopBeforeSwitch false, the player is left paused rather than stopped, and the
        // false flag still goes out in the switch event below.
        if (stopBeforeSwitch) {
            //发送stop事件，重置Player状态
            store.emitEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.STOP))
        }

        store.emitEffect(PlayerEvent.SwitchResolutionPlay(resolution, stopBeforeSwitch))
    }
}
