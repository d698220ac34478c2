/*
 * Handles the mini speed slider's callbacks for a VideoPlaySpeedView and reads that view's
 * speedUnlocked flag and store manager. When speed is locked and the user is not logged in, a
 * buffer change asks the current item store to show the pay dialog. When speed is unlocked, a
 * stopped control change turns the slider step into a speed, reports a stat and dispatches the
 * speed update.
 */
package com.alrivik.feature.player.floatmore

import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlayerEvent
import app.cloudvideo.create
import app.playback.PlaybackListener
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.UpdatePlaySpeedMiddlewareAction
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtil
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

class SpeedLevelListener internal constructor(internal val view: VideoPlaySpeedView) : PlaybackListener {
    override fun onBufferChanged(newState: Int) {
        if (!view.speedUnlocked && !CloudPlayerServiceProxy.instance.isLogin) {
            view.storeManager.currentItemStore.value?.sendEffect(PlayerEvent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_PLAY_SPEED))
        }
    }

    override fun onControlChanged(level: Int, isStop: Boolean) {
        // Only the final position of a drag is applied, so intermediate steps never change the
        // playback speed.
        if (!isStop) return
        if (view.speedUnlocked) {
            val speed = PlaySpeedUtil.stepToSpeed(level)
            // The stat reads playSpeed from the store before the dispatch below, so it records the
            // speed that was in effect before this change.
            KmpVideoUtStatHelper.instance.reportPlaySpeed(
                create(
                    view.storeManager.pageStore, view.storeManager.currentItemStore.value
                ), view.storeManager.currentItemStore.value?.state?.value?.playSpeedInfo?.playSpeed?.getValueStr()
            )
            view.storeManager.currentItemStore.value?.dispatch(UpdatePlaySpeedMiddlewareAction(PlaySpeedInfo(speed)))
        }
    }

    override fun onSpeedChanged(newState: Int) {
        if (view.speedUnlocked) {
            // Requires the stat data created by show()
            view.speedStatData!!
            PlaySpeedUtil.stepToSpeed(newState)
            view.speedStatData!!
        }
    }
}
