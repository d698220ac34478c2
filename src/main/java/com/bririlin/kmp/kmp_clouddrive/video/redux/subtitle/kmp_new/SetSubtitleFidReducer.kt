/*
 * Resets the shared setting manager's setting for this fid, then reads the setting back. A copy of
 * it goes into the page-level subtitle state, so the state holds the reset values.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.subtitle3.SubtitleSettingManager
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

internal class SetSubtitleFidReducer(private val fid: String) :
    MviReducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // The reset must come before the read, or the state would get the old setting.
        SubtitleSettingManager.instance.resetSetting(fid)
        val info = SubtitleSettingManager.instance.getSubtitleSetting(fid)
        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = info.copy()
            )
        )
    }

}
