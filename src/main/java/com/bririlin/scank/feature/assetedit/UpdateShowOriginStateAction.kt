/*
 * Flips showOriginImage, rebuilds every item's state for the new mode, and dispatches both in one
 * reducer call. It then asks the wipe helper to run for the focused item and records a statistic
 * on the IO dispatcher.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//更新显示原始图状态
class UpdateShowOriginStateAction() : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        val state = store.state.value
        val newShowOriginImage = !state.showOriginImage

        val oldMap = state.itemStateMap

        val newMap = mutableMapOf<ItemId, AssetItemDataState>()
        for ((itemId, itemState) in oldMap) {
            // Each item is copied before updateItemShowOriginState receives it, so the object
            // passed in is a new instance, not the one held by the old map.
            val newItemState = itemState.copy()
            updateItemShowOriginState(newItemState, newShowOriginImage)
            newMap[itemId] = newItemState
        }

        val action = UpdateAssetEditStateReducer(showOriginImage = newShowOriginImage, itemStateMap = newMap)
        store.dispatch(action)

        // focusIndex comes from the state that was read before the dispatch.
        ImageWipeWriteHelper.tryExecuteWipeWrite(state.focusIndex)

        withContext(Dispatchers.IO){
            AssetEditStatHelper.statOriginalPicClick()
        }
    }
}
