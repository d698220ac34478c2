package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * Sets the subtitle text shown for a short time; the rest of the subtitle state is kept.
 */
class SetSubtitleTextReducer(private val text: String) : MviReducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(subtitleText = text)
        )
    }
}
