package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlatInfoParams
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.repository.CloudPlayerRepository
import logging.AppLogger

/**
 * 若需要拉取拖动预览数据，则请求播放信息并更新当前播放信息中的预览数据
 */
class ItemRequestSeekPreviewDataAction : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Without current play info there is nothing to merge preview data into.
        val data = store.state.value.playInfo ?: return
        AppLogger.log("CloudPlayerItemStore", "video_info_preload fetchSeekPreviewDataOnPreload: needFetchPreviewData : ${data.needFetchPreviewData}")
        if (data.needFetchPreviewData.not()) return
        // The second positional argument is an empty string.
        val params = PlatInfoParams(
            fid = store.state.value.fid,
            "",
            userName = CloudPlayerServiceProxy.instance.userName,
        )
        // Only seekPreviewData from the response is kept; the rest of the current play info is
        // copied unchanged and the need-fetch flag is cleared. A null or failed result leaves
        // state untouched.
        CloudPlayerRepository.requestPlayInfoData(resPaths = params.toParamMap()).onSuccess { playInfo ->
            if (playInfo == null) return@onSuccess
            store.dispatch(
                    PlayerItemUpdate(
                    playInfo = store.state.value.playInfo?.copy(
                        needFetchPreviewData = false,
                        seekPreviewData = playInfo.seekPreviewData
                    )
                )
            )
        }
    }
}
