package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store

/**
 * 检查压缩按钮的enable状态
 */
class CheckCanCompressStateAction : MviEffect<AssetEditState> {

    override suspend fun call(store: Store<AssetEditState>) {

        val nowState = store.state.value
        val focusIndex = nowState.focusIndex
        // An out-of-range focus index or an id missing from itemStateMap leaves canCompressState
        // unchanged rather than setting it to false. The flag is the state's canSave.
        val itemId = nowState.itemIdList.getOrNull(focusIndex) ?: return
        val itemDataState = nowState.itemStateMap[itemId] ?: return
        val showOriginImage = nowState.showOriginImage
        val undoStates = itemDataState.getUndoStateStack(showOriginImage)
        val hasUndoStack = undoStates.isNotEmpty()
        // Compression is enabled once the focused item has any undo history for the image being
        // shown, or uses wipe-write.
        val canCompress = hasUndoStack || itemDataState.useWipeWrite
        store.dispatch(UpdateAssetEditStateReducer(canSave = canCompress))
    }
}
