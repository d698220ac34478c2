/*
 * Clears the autoResume flag on the current subtitle by replacing it with a copy that has the flag
 * set to false. If no subtitle is current, the state keeps a null current subtitle.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class ResetSubtitleInfoReducer : MviReducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val newState = state as CloudPlayerItemState
        return newState.copy(
            subtitleState = newState.subtitleState.copy(
                curSubtitleInfo = newState.subtitleState.curSubtitleInfo?.copy(
                    autoResume = false,
                )
            )
        )
    }
}
