/*
 * Sets the subtitle text position in SubtitleSettingManager and mirrors it into the page state's
 * setting.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.subtitle3.SubtitleSettingManager
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

class SubtitleMarginReducer(private val position: Float) : MviReducer<CloudPlayerPageState> {

    override fun reducer(
        state: CloudPlayerPageState
    ): CloudPlayerPageState {

        // The manager is updated on each reducer call, before the state copy is made. Only
        // textPosition changes in the new state.
        SubtitleSettingManager.instance.setTextPosition(position)

        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = state.subtitleState.setting.copy(
                    textPosition = position
                )
            ),
        )
    }

}
