/*
 * Replaces one item's showImageDownloadLoading flag in a copied item map and dispatches it,
 * leaving every other entry as it is.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store

/**
 * 更新item加载状态的action,不会update集合，只更新操作
 */

internal class UpdateItemLoadingAction(
    private val itemId: ItemId,
    private val showImageDownloadLoading: Boolean? = null
) : MviEffect<AssetEditState> {
    override suspend fun call(context: Store<AssetEditState>) {
        System.currentTimeMillis()
        val itemStateMap = context.state.value.itemStateMap
        // An itemId absent from the map ends the action with no dispatch.
        val itemState = itemStateMap[itemId] ?: return
        val newItemStateMap = mutableMapOf<ItemId, AssetItemDataState>()
        newItemStateMap.putAll(itemStateMap)
        // A null argument keeps the current value, so passing null only re-dispatches an equal
        // map.
        newItemStateMap[itemId] = itemState.copy(
            showImageDownloadLoading = showImageDownloadLoading
                ?: itemState.showImageDownloadLoading
        )
        context.dispatch(UpdateAssetEditStateReducer(
            itemStateMap = newItemStateMap
        ))
    }
}
