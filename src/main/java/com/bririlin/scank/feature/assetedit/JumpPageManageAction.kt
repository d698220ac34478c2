/*
 * Opens page management for all items. After upload approval, it waits for pending wipe and
 * watermark tasks, caches the shown image path of each changed item under its fid, then builds the
 * detail URL from state and sends it.
 */
package com.bririlin.scank.feature.assetedit

import app.deeplink2.DeepLinkFacade
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.asset.handler.AssetDetailUrls
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper

/**
 * 跳转到页面管理
 */
class JumpPageManageAction: MviEffect<AssetEditState> {

    override suspend fun call(store: Store<AssetEditState>) {
        val state = store.state.value
        if (state.itemIdList.isEmpty()) {
            return
        }
        // A false result stops the effect before any waiting or cache change.
        if (!store.judgeAssetUpload()) {
            return
        }
        //等待图片打码加水印结束
        ImageWipeWriteHelper.waitWipeWriteTasksFinished()

        // State was read once at the start, so changes made while waiting above are not seen here.
        val useOriginPath = state.showOriginImage
        // The cache is cleared first so that paths from an earlier call are not kept, and the
        // origin flag matches the one used for the lookups below.
        AssetDetailUrls.clearPathCache()
        AssetDetailUrls.useOriginPath = useOriginPath
        state.itemIdList.forEach { id ->
            val itemState = state.itemStateMap[id] ?: return@forEach
            // Unchanged items are not cached.
            if (itemState.isImageChange(useOriginPath)) {
                val assetItem = itemState.imageAssetItem
                val targetFid =
                    if (assetItem?.fid.isNullOrEmpty()) assetItem?.localFid else assetItem?.fid
                AssetDetailUrls.cachePath(targetFid, itemState.getShowImagePath(useOriginPath))
            }
        }
        val pageManageUrl = AssetDetailUrls.buildDetailUrl(state)
        DeepLinkFacade.sendMessage(
            pageManageUrl
        )
        AssetEditStatHelper.statPageManageClick()
    }
}
