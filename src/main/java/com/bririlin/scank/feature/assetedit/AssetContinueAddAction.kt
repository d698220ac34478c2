/*
 * Effect for adding more pictures to the current asset. It returns early when there are no items
 * or the upload check fails, then records a click and asks for incognito confirmation. A null
 * answer or false ends it; on approval it passes the item count and highest page order to the
 * helper.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper

class AssetContinueAddAction : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        val state = store.state.value
        if (state.itemIdList.isEmpty()) {
            return
        }
        if (!store.judgeAssetUpload()) {
            return
        }
        AssetEditStatHelper.statContinueAddClick()
        val isConfirm = AssetEditHelper.incognitoModeConfirm() ?: return
        if (isConfirm) {
            // 页面数量其他计算
            val maxOrder = state.itemIdList
                .maxOfOrNull { state.itemStateMap[it]?.imageAssetItem?.order ?: 0 }
                ?: 0

            AssetEditHelper.addAssetExtraPic(
                assetItem = state.assetInfo,
                imageSize = state.itemIdList.size,
                maxOrder = maxOrder,
                folderType = state.folderType,
            )
        }
    }
}
