/*
 * Saves a previewed video into the user's cloud drive for one player item and can then start
 * playback. If save data already exists, it only dispatches AutoPlayAction. Otherwise it sends the
 * preview data to CloudPlayerRepository. On success it updates the item's file model and save
 * data; on failure it shows a toast or a pay dialog, chosen by the error code.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.repository.CloudPlayerRepository

/**
 * autoPlay matters only on the fresh-save path; the already-saved path always dispatches
 * AutoPlayAction.
 */
class SaveToCloudAction(private val autoPlay: Boolean = false) :
    MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val requestParam = store.state.value.videoPreviewSaveData
        if (requestParam != null) {
            // Already saved: play directly
            store.dispatch(AutoPlayAction())
            return
        }
        val videoPreviewData =
            store.state.value.videoPreviewData ?: return
        CloudPlayerRepository.requestSaveToCloud(videoPreviewData)
            .onFailure {
                // Code 32003 opens the pay dialog and yields an empty message so no toast follows;
                // codes not listed get the generic failure text.
                val message = when ((it as ResultException).code) {
                    41009 -> "分享已被删除"
                    41017 -> "不支持保存自己的分享内容"
                    32003 -> {
                        store.sendEffect(PlayerEvent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_SPACE))
                        ""
                    }

                    else -> "保存失败"
                }

                if (message.isNotBlank()) store.sendEffect(
                    effect = PlayerEvent.OnShowToast(message)
                )
                // Because onFailure is inline, this returns from call and not just from the
                // lambda, so a failed save never auto-plays.
                return
            }
            .getOrNull()?.let {
                val fileModel =
                    store.state.value.fileModel?.copy(it.fid, it.pdirFid)
                store.dispatch(
                    PlayerItemUpdate(
                        fileModel = fileModel,
                        videoPreviewSaveData = it
                    )
                )
                store.emitEffect(PlayerEvent.Show)
            }

        if (autoPlay) store.dispatch(AutoPlayAction())
    }


}
