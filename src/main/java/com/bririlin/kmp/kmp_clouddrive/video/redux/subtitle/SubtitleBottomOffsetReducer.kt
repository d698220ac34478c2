package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import app.cloudvideo.CloudServiceLocator
import app.subtitle2.SubtitleSettingsStore

/**
 * Sets the subtitle bottom offset (the text position, SubtitleSettingInfo.textPosition) and stores it
 * in the subtitle settings, where the store keeps it as the subtitle scale/position.
 */
class SubtitleBottomOffsetReducer(private val bottomOffset: Float) : MviReducer<CloudPlayerPageState> {
    /**
     * The value is written to the settings store before the page state changes, so the next
     * session keeps it even if this state is thrown away.
     */
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        CloudServiceLocator.getService(SubtitleSettingsStore::class).setSubtitleScale(bottomOffset)
        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = state.subtitleState.setting.copy(textPosition = bottomOffset),
            ),
        )
    }
}
