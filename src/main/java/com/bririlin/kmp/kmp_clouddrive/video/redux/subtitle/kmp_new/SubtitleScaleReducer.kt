/*
 * Sets the subtitle text alpha in SubtitleSettingManager and copies the same value into the page
 * state's setting.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.subtitle3.SubtitleSettingManager
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

class SubtitleScaleReducer(private val alpha: Float) : MviReducer<CloudPlayerPageState> {

    override fun reducer(
        state: CloudPlayerPageState
    ): CloudPlayerPageState {

        // Each reducer call writes the alpha to the manager as a side effect. The returned state
        // differs only in textAlpha.
        SubtitleSettingManager.instance.setTextAlpha(alpha)

        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = state.subtitleState.setting.copy(
                    textAlpha = alpha
                )
            ),
        )
    }
}
