/*
 * Reducer that replaces the whole panelState inside subtitleState and leaves everything else as it
 * is. A panel copied earlier therefore overwrites any panel fields changed since.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitlePanelState

class SubtitlePanelReducer(private val panelState: SubtitlePanelState) : MviReducer<CloudPlayerItemState> {

    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(
                panelState = panelState,
            ),
        )
    }
}
