/*
 * Reducer that sets only subtitleText in subtitleState to the given text, keeping every other
 * subtitle and player field.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class SubtitleTextReducer(private val text: String) : MviReducer<CloudPlayerItemState> {

    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(
                subtitleText = text,
            ),
        )
    }
}
