package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import logging.VideoLogger
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class SubtitleProgressReducer constructor(
    private val progress: Int?,
    private val state: Int?,
) :
    MviReducer {
    /**
     * Progress is shown only while state == 1 and no non-AI subtitle is pending; any other case
     * clears label and progress.
     */
    override fun reducer(current: Any?): Any {
        val state = current as CloudPlayerItemState
        // 需要判断是否是ai字幕, 暂定判定条件未选中字幕
        val pendingSubtitleInfo = state.subtitleState.pendingSubtitleInfo
        if (pendingSubtitleInfo == null || pendingSubtitleInfo.isAI) {
            VideoLogger.debug("VideoSubtitle", "update ui ai progress $progress")
            if (this.state == 1) {
                return state.copy(
                    subtitleState = state.subtitleState.copy(
                        subtitleLabel = "字幕",
                        generateProgress = progress,
                    ),
                )
            }
        }
        return state.copy(
            subtitleState = state.subtitleState.copy(
                subtitleLabel = null,
                generateProgress = null,
            ),
        )
    }
}
