/*
 * Sends a deep link that opens the folder page with a fixed parameter map marking the entry as
 * asset_detail; nothing from the store state is read.
 */
package com.bririlin.scank.feature.assetedit

import app.config2.toJsonString
import app.deeplink2.DeepLinkFacade
import app.network2.UrlHelper
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store

/**
 * 证件照文件夹页面
 */
class JumpCertificateFolderPageAction: MviEffect<AssetEditState> {

    override suspend fun call(store: Store<AssetEditState>) {
        val assetMap = mutableMapOf<String, Any?>()
        assetMap["entry"] = "asset_detail"
        assetMap["flutter_view_mode"] = mutableMapOf(
            "immerse" to true
        )
        // Any exception here is swallowed, so the effect ends silently without navigating.
        try {
            val assetStr = UrlHelper.decodeUrl(assetMap.toJsonString())
            // Besides the JSON in qk_params, the URL carries a window tag and replace_window=true.
            val url =
                "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=folder_page&window_tag=camera_assets_folder_page\$&replace_window=true&qk_params=${assetStr}"
            DeepLinkFacade.sendMessage(url)
        } catch (e: Exception) {
        }
    }
}
