/*
 * Drops the shown item's wipe-writing edits from its undo history and pushes the remaining history
 * back through updateUnRedoShowEditState with an empty redo list.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store

//移除碎笔写字的编辑记录
class RemoveWipeWriteEditImageAction() : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        val state = store.state.value
        // Nothing changes if focusIndex is outside itemIdList or the item has no state.
        val itemId = state.itemIdList.getOrNull(state.focusIndex) ?: return
        val itemState = state.itemStateMap[itemId] ?: return
        val showOriginImg = state.showOriginImage
        val itemEditState = itemState.getShowEditState(showOriginImg)
        val undoStateStack = itemState.getUndoStateStack(showOriginImg).toMutableList()

        var showCompState: ImageEditState? = null
        // When the shown state carries wipe writing, every such entry leaves the stack, not only
        // the newest; otherwise the stack is passed on as it is.
        if (itemEditState.hasWipeWriteWithEdit) {
            //清除遮盖时应该将所有碎笔的遮盖都清楚
            undoStateStack.removeAll{ it.hasWipeWriteWithEdit }
            showCompState = undoStateStack.lastOrNull()
        } else {
            showCompState = undoStateStack.lastOrNull()
        }

        // If the stack ends up empty, the item's initial image state is passed instead.
        updateUnRedoShowEditState(
            store,
            showCompState ?: itemState.initImgState,
            undoStateStack,
            emptyList(),
            showOriginImg
        )
    }
}
