/*
 * Turns the focused item's compare-with-original flag on or off, but only when its initial image
 * passes the file check. The item map is copied, the one entry is replaced, and the copy is
 * dispatched. The view-origin statistic is recorded whether or not the flag changed.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import app.network2.FileUtils2
import app.files.FileServiceHolder
import app.files.fromPath

/**
 * 更新item的原图对比状态
 */
class UpdateItemCompareStateAction(
    private val isCompareState: Boolean
) : MviEffect<AssetEditState> {
    override suspend fun call(context: Store<AssetEditState>) {
        val old = context.state.value
        // If there is no focused item, or no state for it, the action ends before the statistic is
        // sent.
        val realItemId = old.itemIdList.getOrNull(old.focusIndex) ?: return
        val itemState = old.itemStateMap[realItemId] ?: return
        val imagePath = itemState.initImgState.imagePath
        // Only allow comparing when the initial image file exists and is not empty
        val checkExist = !imagePath.isNullOrEmpty() && run {
            FileUtils2.checkPath(imagePath)
            (FileServiceHolder.fileInfoProvider.getFileDetail(fromPath(imagePath))?.size ?: 0L) > 0
        }
        if (checkExist) {
            val newItemStateMap = mutableMapOf<ItemId, AssetItemDataState>()
            newItemStateMap.putAll(old.itemStateMap)
            newItemStateMap[realItemId] = itemState.copy(
                isCompareState = isCompareState
            )
            context.dispatch(UpdateAssetEditStateReducer(
                itemStateMap = newItemStateMap
            ))
        }
        AssetEditStatHelper.statViewOriginClick()
    }
}
