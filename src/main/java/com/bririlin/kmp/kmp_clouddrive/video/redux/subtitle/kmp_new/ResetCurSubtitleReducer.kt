/*
 * Marks the current subtitle as not loaded while keeping its other fields; when curSubtitleInfo is
 * null it stays null and the rest of state is unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class ResetCurSubtitleReducer() : MviReducer<CloudPlayerItemState> {

    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(
                curSubtitleInfo = state.subtitleState.curSubtitleInfo?.copy(
                    isLoaded = false,
                )
            )
        )
    }
}
