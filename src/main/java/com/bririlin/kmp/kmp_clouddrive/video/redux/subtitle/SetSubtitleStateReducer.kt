package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState

/**
 * Replaces the whole subtitle state of the item with the given one.
 */
class SetSubtitleStateReducer(private val subtitleState: SubtitleState) : MviReducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(subtitleState = subtitleState)
    }
}
