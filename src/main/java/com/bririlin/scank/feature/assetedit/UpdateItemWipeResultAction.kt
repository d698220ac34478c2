/*
 * Stores the outcome of a wipe on one item and ends its loading flag. The result goes only into
 * the image slot now shown: the origin slot when showOriginImage is true, otherwise the result
 * slot.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer

//更新指定项消除结果
public class UpdateItemWipeResultAction(
    private val itemId: ItemId,
    private val wipeWritePath: String? = null,
    private val wipeWriteUrl: String? = null,
    private val imageUrl: String? = null,
) : MviReducer<AssetEditState> {
    override fun reducer(state: AssetEditState): AssetEditState {
        // 1. 获取state中的map
        val itemStateMap = state.itemStateMap
        val showOriginState = state.showOriginImage
        // 2. 获取当前项的状态
        val currentItemState = itemStateMap[itemId] ?: return state


        // 3. 创建新的 map 并更新目标项
        val newMap = mutableMapOf<ItemId, AssetItemDataState>().apply {
            putAll(itemStateMap) // 复制原 map

            val newOriginImgState = if(showOriginState){
                // Both wipe fields are overwritten, so a null argument clears the previous path or
                // URL, while a null imageUrl keeps the existing one.
                currentItemState.originImgState.copy(wipeImagePath = wipeWritePath, wipeImageUrl = wipeWriteUrl, imageUrl = imageUrl ?: currentItemState.originImgState.imageUrl)
            }else{
                currentItemState.originImgState
            }

            val newResultImgState = if(!showOriginState){
                currentItemState.resultImgState.copy(wipeImagePath = wipeWritePath, wipeImageUrl = wipeWriteUrl, imageUrl = imageUrl ?: currentItemState.resultImgState.imageUrl)
            }else{
                currentItemState.resultImgState
            }

            val updatedItemState = currentItemState.copy(
                originImgState = newOriginImgState,
                resultImgState = newResultImgState,
                showWipeWriteLoading = false
            )

            // 更新 map
            put(itemId, updatedItemState)
        }

        return state.copy(itemStateMap = newMap)
    }

}
