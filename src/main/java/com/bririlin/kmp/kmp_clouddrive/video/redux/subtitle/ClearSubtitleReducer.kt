package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/** Clears the selected subtitle (pending and current) of the item's subtitle state. */
class ClearSubtitleReducer : MviReducer<CloudPlayerItemState> {
    /**
     * Only the selection is removed. Task ids, languages and settings stay as they are.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState = state.copy(
        subtitleState = state.subtitleState.copy(
            pendingSubtitleInfo = null,
            curSubtitleInfo = null,
        ),
    )
}
