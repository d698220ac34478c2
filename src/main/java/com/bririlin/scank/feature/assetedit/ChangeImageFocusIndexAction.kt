/*
 * Moves focus to the image at index and, for the track chosen by showOriginImage, sets canUndo,
 * canRedo and canSave from that image's undo and redo stacks.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer

class ChangeImageFocusIndexAction(private val index: Int) : MviReducer<AssetEditState> {

    override fun reducer(state: AssetEditState): AssetEditState {
        // An index outside itemIdList gives null here, as does an id missing from itemStateMap.
        val assetId = state.itemIdList.getOrNull(index)
        assetId?.let {
            val assetStateData = state.itemStateMap[it]
            assetStateData?.let {
                val undoStateStack = assetStateData.getUndoStateStack(state.showOriginImage)
                val redoStateStack = assetStateData.getRedoStateStack(state.showOriginImage)
                // canSave is true when undo entries exist or when wipe writing is on for this
                // image.
                return state.copy(
                    focusIndex = index,
                    canUndo = undoStateStack.isNotEmpty(),
                    canRedo = redoStateStack.isNotEmpty(),
                    canSave = undoStateStack.isNotEmpty() || assetStateData.useWipeWrite
                )
            }
        }
        // When no item is found, only focusIndex changes and the previous undo, redo and save
        // flags are kept.
        return state.copy(
            focusIndex = index
        )
    }

}
