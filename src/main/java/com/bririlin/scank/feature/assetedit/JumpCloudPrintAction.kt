/*
 * Opens cloud printing for the focused image using its remote url and local path, raising
 * isCloudPrintJump in state while the jump runs.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper

/**
 * 跳转云打印
 *
 */
class JumpCloudPrintAction: MviEffect<AssetEditState> {

    override suspend fun call(store: Store<AssetEditState>) {
        val state = store.state.value
        // A focusIndex outside itemIdList gives null through getOrNull, so nothing happens.
        val itemId = state.itemIdList.getOrNull(state.focusIndex) ?: return
        val itemState = state.itemStateMap[itemId] ?: return
        //素材url
        val assetUrl = itemState.getShowImageUrl(state.showOriginImage)
        //本地素材路径
        val localPath = itemState.getShowImagePath(state.showOriginImage)
        // At least one source must be set; with both empty, no flag change and no jump happen.
        if (!assetUrl.isNullOrEmpty() || !localPath.isNullOrEmpty()) {
            // The flag is set before jumpCloudPrintPage and cleared only after it returns.
            store.dispatch(UpdateAssetEditStateReducer(isCloudPrintJump = true))
            AssetEditHelper.jumpCloudPrintPage(localPath, assetUrl)
            store.dispatch(UpdateAssetEditStateReducer(isCloudPrintJump = false))
        }
    }
}
