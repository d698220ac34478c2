package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * Enters (true) or leaves (false) the subtitle setting mode: while it is on, the player hides the
 * real subtitles and shows the sample subtitle beside the setting panel.
 */
class SubtitleEnabledReducer(private val settingMode: Boolean) : MviReducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(
                settingMode = settingMode,
            ),
        )
    }
}
