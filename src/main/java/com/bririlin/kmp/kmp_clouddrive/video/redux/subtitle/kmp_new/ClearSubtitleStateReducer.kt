/*
 * Clears the AI subtitle check data by setting subtitleCheckAIData to null, while every other
 * field of the subtitle state is copied through unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

internal class ClearSubtitleStateReducer : MviReducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(subtitleState = state.subtitleState.copy(subtitleCheckAIData = null))
    }

}
