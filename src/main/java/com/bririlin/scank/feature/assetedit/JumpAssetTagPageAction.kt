/*
 * Builds a JSON parameter map from the loaded asset and sends it as a deep link that opens the tag
 * list page, then records a click statistic.
 */
package com.bririlin.scank.feature.assetedit

import app.config2.toJsonString
import app.deeplink2.DeepLinkFacade
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import java.net.URLEncoder

/**
 * 跳转标签页面
 *
 */
class JumpAssetTagPageAction: MviEffect<AssetEditState> {

    // 跳转标签化页面(flutter)
    override suspend fun call(store: Store<AssetEditState>) {
        // With no asset loaded, the effect returns before navigating and before recording the
        // statistic.
        val assetItem = store.state.value.assetInfo ?: return
        val assetMap = mutableMapOf<String, Any?>()
        assetMap["fid"] = assetItem.fid
        assetMap["fileName"] = assetItem.fileName
        // Null tags are sent as an empty list, so the page always receives a list.
        assetMap["fileTagListUse"] = assetItem.tags ?: mutableListOf<String>()
        assetMap["flutter_view_mode"] = mutableMapOf(
            "immerse" to true
        )

        // Any exception from serializing, encoding or sending is swallowed, so the statistic below
        // is still recorded when the page did not open.
        try {
            // The JSON is UTF-8 URL-encoded so that it fits into the single qk_params query value.
            val assetStr = URLEncoder.encode(assetMap.toJsonString(), "UTF-8")
            val url =
                "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=label_list&qk_params=${assetStr}"
            DeepLinkFacade.sendMessage(url)
        } catch (e: Exception) {
        }

        AssetEditStatHelper.statMoreLabelClick()
    }
}
