/*
 * Sets or clears the wipe-in-progress flag on one item by building a fresh copy of the item map,
 * so the reducer returns new state instead of changing the old map.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer

//更新指定项显示消除中文案状态
class UpdateItemWipeLoadingAction(private val itemId: ItemId, private val showWipeWriteLoading:Boolean) : MviReducer<AssetEditState> {
    override fun reducer(state: AssetEditState): AssetEditState {
        // 1. 获取state中的map
        val itemStateMap = state.itemStateMap
        // 2. 获取当前项的状态
        val currentItemState = itemStateMap[itemId] ?: return state
        // 3. 创建新的 map 并更新目标项
        val newMap = mutableMapOf<ItemId, AssetItemDataState>().apply {
            putAll(itemStateMap) // 复制原 map

            val updatedItemState = currentItemState.copy(
                showWipeWriteLoading = showWipeWriteLoading
            )

            // 更新 map
            put(itemId, updatedItemState)
        }


        return state.copy(itemStateMap = newMap)
    }
}
