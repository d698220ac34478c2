/*
 * Shifts the subtitle delay for one file by a relative amount and reloads that file's settings
 * into page state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.subtitle3.SubtitleSettingManager
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

class SubtitleDelayReducer(private val fid: String,
    private val delay: Long
) : MviReducer<CloudPlayerPageState> {

    override fun reducer( state: CloudPlayerPageState): CloudPlayerPageState {
        // delay is a delta added to the current state value, so 500 plus -200 gives 300. The
        // result is stored for fid, and the full setting is read back.
        val newDelay = state.subtitleState.setting.delayTime + delay
        SubtitleSettingManager.instance.setDelayTime(fid, newDelay)
        val info = SubtitleSettingManager.instance.getSubtitleSetting(fid)
        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = info.copy()
            ),
        )
    }
}
