package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import app.cloudvideo.CloudServiceLocator
import app.subtitle2.SubtitleSettingsStore

/**
 * Moves the subtitle delay of one file by a step (the panel's +/- buttons): the new delay is the
 * current one plus [delay], stored per fid in the subtitle settings.
 */
class UpdateSubtitleDelayReducer(
    private val fid: String,
    private val delay: Long,
) : MviReducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val newDelay = state.subtitleState.setting.delayTime + delay
        CloudServiceLocator.getService(SubtitleSettingsStore::class).setSubtitleTimeOffset(fid, newDelay)
        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = state.subtitleState.setting.copy(delayTime = newDelay),
            ),
        )
    }
}
