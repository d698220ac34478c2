/*
 * Reducer that swaps in a whole new SubtitleState, then sets its subtitleMode from
 * SubtitleOptionsProvider and fixes subtitleTitle to the literal "字幕". Any title carried by the
 * incoming state is therefore overwritten.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import subtitle2.SubtitleOptionsProvider

class SubtitleStateReducer(private val subtitleState: SubtitleState) : MviReducer<CloudPlayerItemState> {

    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val newState = state.copy(
            subtitleState = subtitleState,
        )
         // The mode is computed from the state passed in before the replacement, not from
         // newState.
         val subtitleMode = SubtitleOptionsProvider.instance.getSubtitleMode(state)

        return newState.copy(
            subtitleState = newState.subtitleState.copy(
                subtitleMode = subtitleMode,
                subtitleTitle = "字幕"
            )
        )
    }
}
