/*
 * Undo for the focused item pops the newest entry of the shown side's undo stack and pushes it
 * onto the redo stack. The state to show becomes the new top of the undo stack. If nothing is
 * left, it falls back to the item's initImgState. Both stacks are then handed to
 * updateUnRedoShowEditState, followed by the wipe-write step.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper

class ImageUndoAction : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        AssetEditStatHelper.statUndo()
        val state = store.state.value
        val assetItemId = state.itemIdList.getOrNull(state.focusIndex) ?: return
        val assetItemState = state.itemStateMap[assetItemId] ?: return

        val isOriginImage = state.showOriginImage
        val undoStack = assetItemState.getUndoStateStack(isOriginImage).toMutableList()
        val redoStack = assetItemState.getRedoStateStack(isOriginImage).toMutableList()

        if (undoStack.isNotEmpty()) {
            val undoState = undoStack.removeLast()
            redoStack.add(undoState)
            updateUnRedoShowEditState(
                store,
                undoStack.lastOrNull() ?: assetItemState.initImgState,
                undoStack,
                redoStack,
                isOriginImage
            )
            ImageWipeWriteHelper.tryExecuteWipeWrite(state.focusIndex, true)
        }
        // This is logged even when the undo stack was empty and nothing was undone.
        AssetEditStatHelper.statPageCancelClick()
    }
}
