/*
 * Applies a subtitle layout mode. The reducer writes it to the SubtitleSettingsStore service and
 * returns a page state whose setting.layoutMode carries the same Int.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import app.cloudvideo.CloudServiceLocator
import app.subtitle2.SubtitleSettingsStore

/** Sets the subtitle layout mode and stores it in the subtitle settings. */
class SubtitleLayoutReducer(private val layoutMode: Int) : MviReducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // Persistence runs as a side effect of reducing, so every dispatch writes the setting,
        // even when the mode is unchanged.
        CloudServiceLocator.getService(SubtitleSettingsStore::class).setLayoutMode(layoutMode)
        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = state.subtitleState.setting.copy(layoutMode = layoutMode),
            ),
        )
    }
}
