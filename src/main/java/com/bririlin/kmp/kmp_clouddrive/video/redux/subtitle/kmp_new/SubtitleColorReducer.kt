/*
 * Changes the subtitle text color in SubtitleSettingManager and mirrors it into the page state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.subtitle3.SubtitleSettingManager
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

class SubtitleColorReducer(private val color: String) : MviReducer<CloudPlayerPageState> {

    /**
     * Every call also writes the color to the manager as a side effect. The returned state changes
     * only textColor.
     */
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        SubtitleSettingManager.instance.setTextColor(color)
        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = state.subtitleState.setting.copy(
                    textColor = color
                )
            ),
        )
    }

}
