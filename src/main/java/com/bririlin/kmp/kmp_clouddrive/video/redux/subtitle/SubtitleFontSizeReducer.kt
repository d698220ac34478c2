/*
 * Applies a subtitle font size. The reducer writes it to the SubtitleSettingsStore service and
 * returns a page state whose setting.textSize holds the same value.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import app.cloudvideo.CloudServiceLocator
import app.subtitle2.SubtitleSettingsStore

/** Sets the subtitle font size and stores it in the subtitle settings. */
class SubtitleFontSizeReducer(private val fontSize: Int) : MviReducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // The value is not checked: any Int, including 0 or a negative, is both saved and put into
        // state.
        CloudServiceLocator.getService(SubtitleSettingsStore::class).setFontSize(fontSize)
        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = state.subtitleState.setting.copy(textSize = fontSize),
            ),
        )
    }
}
