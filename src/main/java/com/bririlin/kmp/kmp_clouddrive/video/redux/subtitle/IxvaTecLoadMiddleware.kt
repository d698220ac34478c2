/*
 * Starts AI subtitle generation for the current video. It builds a placeholder SubtitleInfo of
 * subtitle type 4 with "hand"-shown, source-type AI info and selects it as the current subtitle.
 * It then dispatches SubmitIxvaTecMiddleware, which submits the generation request.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import app.cloudvideo.PlayerStats
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.SubtitleAIInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecType
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubmitIxvaTecMiddleware

class IxvaTecLoadMiddleware constructor(private val context: PlayerStats) :
    MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val ucSubtitleInfo = SubtitleInfo()
        val ucSubtitleAIInfo = SubtitleAIInfo()
        ucSubtitleAIInfo.showType = "hand"
        ucSubtitleAIInfo.ixvaTecType = IxvaTecType.TYPE_SOURCE
        ucSubtitleInfo.aiInfo = ucSubtitleAIInfo
        ucSubtitleInfo.subtitleType = 4
        // The load start time is stamped before the submit request is dispatched.
        ucSubtitleInfo.loadStartTime = System.currentTimeMillis()
        // With this flag set, SubtitleLoadResultMiddleware sends IxvaTecLoadEvent instead of a
        // plain status tip once the generated subtitle loads.
        ucSubtitleAIInfo.showLoadSuccessToast = true
        // 重置当前字幕信息
        store.dispatch(SelectSubtitleReducer(ucSubtitleInfo))
        // 开始生成字幕，主要是提交生成请求
        store.dispatch(SubmitIxvaTecMiddleware(context))
    }
}
