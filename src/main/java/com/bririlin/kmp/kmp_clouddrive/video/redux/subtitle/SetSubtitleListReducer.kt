package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/** Replaces the item's subtitle list; the selection and the rest of the subtitle state are kept. */
class SetSubtitleListReducer(private val subtitleInfoList: List<SubtitleInfo>) : MviReducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(subtitleInfoList = subtitleInfoList)
        )
    }
}
