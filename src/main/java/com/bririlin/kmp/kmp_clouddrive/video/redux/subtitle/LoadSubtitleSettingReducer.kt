package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import app.cloudvideo.CloudServiceLocator
import app.subtitle2.SubtitleSettingsStore

/**
 * The setting panel's reset: drops the stored settings of the file and loads them again, so the
 * page state gets the default values (as the kmp SetSubtitleFidReducer resets, then reads).
 */
class LoadSubtitleSettingReducer(private val fid: String) : MviReducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val settingsStore = CloudServiceLocator.getService(SubtitleSettingsStore::class)
        settingsStore.removeSubtitleSettings(fid)
        val info = settingsStore.getSubtitleSettings(fid)
        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = info.copy(),
            ),
        )
    }
}
