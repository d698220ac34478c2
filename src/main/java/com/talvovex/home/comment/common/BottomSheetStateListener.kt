/*
 * Listener for a bottom sheet's old and new states that broadcasts a comment-panel-collapsed
 * message whenever the new state is COLLAPSED.
 */
package com.talvovex.home.comment.common

import com.talvovex.home.comment.base.AbsBottomSheetPanel
import message.EventDispatcher
import message.MessageIds

class BottomSheetStateListener : Function2<AbsBottomSheetPanel.State, AbsBottomSheetPanel.State, Unit> {
    override fun invoke(
        oldState: AbsBottomSheetPanel.State,
        newState: AbsBottomSheetPanel.State
    ) {
        // The old state is ignored, so this fires on every change into COLLAPSED, whatever state
        // it came from.
        if (newState == AbsBottomSheetPanel.State.COLLAPSED) {
            EventDispatcher.getInstance().sendMessage(MessageIds.COMMENT_PANEL_COLLAPSED)
        }
    }

}
