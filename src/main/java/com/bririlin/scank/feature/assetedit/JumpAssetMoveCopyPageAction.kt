/*
 * Opens the move or copy page for the current editor state by building a deep link and sending it,
 * then records a click statistic. isCopy selects which link builder runs and is also passed
 * through to it.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.FlutterDeeplinkHelper
import app.deeplink2.DeepLinkFacade

class JumpAssetMoveCopyPageAction(
    private val folderName: String?,
    private val isCopy: Boolean,
    private val enablePhotoOrganize: Boolean,
) : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        val assetEditState = store.state.value
        // Any exception from building or sending the link is ignored. The statistic below is still
        // recorded when navigation fails.
        try {
            val deepLink = if (isCopy) {
                FlutterDeeplinkHelper.getAssetCopyDeepLink(
                    state = assetEditState,
                    folderName = folderName,
                    isCopy = isCopy,
                    enablePhotoOrganize = enablePhotoOrganize,
                )
            } else {
                FlutterDeeplinkHelper.getAssetMoveDeepLink(
                    state = assetEditState,
                    folderName = folderName,
                    isCopy = isCopy,
                    enablePhotoOrganize = enablePhotoOrganize,
                )
            }
            DeepLinkFacade.sendMessage(deepLink)
        } catch (e: Exception) {
            // 跳转失败时忽略
        }
        // Copy clicks and move clicks are recorded as separate statistics.
        if (isCopy) AssetEditStatHelper.statMoreDuplicateClick() else AssetEditStatHelper.statMoreMoveClick()
    }
}
