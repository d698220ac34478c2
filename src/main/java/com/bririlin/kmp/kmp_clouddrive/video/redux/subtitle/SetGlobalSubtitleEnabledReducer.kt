/*
 * Sets the page-level subtitleState.show flag to the given value. It works on
 * CloudPlayerPageState, not on the per-item player state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

class SetGlobalSubtitleEnabledReducer(private val enabled: Boolean) : MviReducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val newState = state as CloudPlayerPageState
        return newState.copy(
            subtitleState = newState.subtitleState.copy(show = enabled)
        )
    }
}
