/*
 * Reducer that replaces settingPanelState inside subtitleState with the given SubtitleSettingInfo,
 * keeping the other subtitle fields and the rest of the player item state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo

class SubtitleSettingReducer(private val settingPanelState: SubtitleSettingInfo) : MviReducer<CloudPlayerItemState> {

    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(
                settingPanelState = settingPanelState,
            ),
        )
    }
}
