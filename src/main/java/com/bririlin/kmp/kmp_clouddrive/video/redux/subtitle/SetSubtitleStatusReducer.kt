package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * Stores the AI subtitle task status (the submit response's status, or the translator's status
 * code while the task runs) as the item's aiTransferStatus.
 */
class SetSubtitleStatusReducer(private val status: Int) : MviReducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(aiTransferStatus = status)
        )
    }
}
