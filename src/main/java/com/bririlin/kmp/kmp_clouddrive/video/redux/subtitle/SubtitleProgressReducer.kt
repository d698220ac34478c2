/*
 * Updates the subtitle entry label and progress shown in the player UI. Entry text and progress
 * are set only when no subtitle is pending or the pending one is AI, and the state argument is 1.
 * Every other case clears both to null.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import logging.VideoLogger
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class SubtitleProgressReducer constructor(
    private val progress: Int?,
    private val state: Int?,
) :
    MviReducer<CloudPlayerItemState> {
    override fun reducer(current: CloudPlayerItemState): CloudPlayerItemState {
        // This local shadows the state constructor parameter, which is therefore read as
        // this.state below.
        val state = current
        // 需要判断是否是ai字幕, 暂定判定条件未选中字幕
        val pendingSubtitleInfo = state.subtitleState.pendingSubtitleInfo
        if (pendingSubtitleInfo == null || pendingSubtitleInfo.isAI) {
            VideoLogger.debug("VideoSubtitle", "update ui ai progress $progress")
            // Example: an AI subtitle pending with state 1 and progress 40 sets the entry text and
            // progress 40. State 2, or a non-AI pending subtitle, clears both.
            if (this.state == 1) {
                return state.copy(
                    subtitleState = state.subtitleState.copy(
                        entryText = "字幕",
                        entryProgress = progress,
                    ),
                )
            }
        }
        return state.copy(
            subtitleState = state.subtitleState.copy(
                entryText = null,
                entryProgress = null,
            ),
        )
    }
}
