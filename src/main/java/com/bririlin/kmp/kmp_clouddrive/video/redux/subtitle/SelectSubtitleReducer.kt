/*
 * Makes the given subtitle the current one and leaves the rest of the subtitle state as it was. It
 * does not check whether that subtitle is in subtitleInfoList.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

class SelectSubtitleReducer(private val subtitle: SubtitleInfo) : MviReducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val newState = state as CloudPlayerItemState
        return newState.copy(
            subtitleState = newState.subtitleState.copy(curSubtitleInfo = subtitle)
        )
    }
}
