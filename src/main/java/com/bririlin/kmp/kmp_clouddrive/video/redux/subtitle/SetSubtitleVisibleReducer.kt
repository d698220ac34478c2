/*
 * Sets subtitleViewVisible in the item's subtitle state to the given value and leaves every other
 * subtitle field unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class SetSubtitleVisibleReducer(private val visible: Boolean) : MviReducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val newState = state as CloudPlayerItemState
        return newState.copy(
            subtitleState = newState.subtitleState.copy(subtitleViewVisible = visible)
        )
    }
}
