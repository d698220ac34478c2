package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import app.cloudvideo.CloudServiceLocator
import app.subtitle2.SubtitleSettingsStore

/** Sets the subtitle text alpha (background opacity) and stores it in the subtitle settings. */
class SubtitleAlphaReducer(private val alpha: Float) : MviReducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        CloudServiceLocator.getService(SubtitleSettingsStore::class).setSubtitleOpacity(alpha)
        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = state.subtitleState.setting.copy(textAlpha = alpha),
            ),
        )
    }
}
