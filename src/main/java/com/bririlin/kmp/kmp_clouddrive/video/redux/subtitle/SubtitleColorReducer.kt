/*
 * Applies a subtitle text color. The reducer saves it through the SubtitleSettingsStore service
 * and returns a page state whose setting.textColor holds the same string.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import app.cloudvideo.CloudServiceLocator
import app.subtitle2.SubtitleSettingsStore

/** Sets the subtitle color and stores it in the subtitle settings. */
class SubtitleColorReducer(private val color: String) : MviReducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // Saving happens inside the reducer, before the new state is built.
        CloudServiceLocator.getService(SubtitleSettingsStore::class).setColor(color)
        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = state.subtitleState.setting.copy(textColor = color),
            ),
        )
    }
}
