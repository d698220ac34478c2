/*
 * Redo for the focused item moves the newest redo entry onto the undo stack of the shown side,
 * origin or result. It then passes that entry and both new stacks to updateUnRedoShowEditState and
 * runs the wipe-write step.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper

class ImageRedoAction : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        AssetEditStatHelper.statRedo()
        val state = store.state.value
        val assetItemId = state.itemIdList.getOrNull(state.focusIndex) ?: return
        val assetItemState = state.itemStateMap[assetItemId] ?: return

        val isOriginIamge = state.showOriginImage
        // The stacks are copied into new mutable lists, so the item state's own stacks are not
        // changed here.
        val undoStack = assetItemState.getUndoStateStack(isOriginIamge).toMutableList()
        val redoStack = assetItemState.getRedoStateStack(isOriginIamge).toMutableList()

        if (redoStack.isNotEmpty()) {
            // Example: redo [C] and undo [A, B] become redo [] and undo [A, B, C], and C is the
            // state passed on to be shown.
            val redoState = redoStack.removeLast()
            undoStack.add(redoState)
            updateUnRedoShowEditState(
                store,
                redoState,
                undoStack,
                redoStack,
                isOriginIamge
            )
            ImageWipeWriteHelper.tryExecuteWipeWrite(state.focusIndex, true)
        }
        // This is logged even when the redo stack was empty and nothing changed.
        AssetEditStatHelper.statPageAntiCancelClick()
    }

}
