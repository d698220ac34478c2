package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.IxvaTecState

/**
 * Replaces the AI subtitle task state. Callers copy the current ixvaTecState first so that fields
 * they don't set are kept.
 */
class IxvaTecStateReducer(private val ixvaTecState: IxvaTecState) : MviReducer<CloudPlayerItemState> {

    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(
                ixvaTecState = ixvaTecState,
            ),
        )
    }
}
