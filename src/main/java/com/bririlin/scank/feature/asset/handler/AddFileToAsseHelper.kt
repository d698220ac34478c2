package com.bririlin.scank.feature.asset.handler

import app.deeplink2.EventDispatcher
import event.NotificationIds

/**
 * Follow-up once the server has added a file to an asset (ModAssetInfoApi.addFileToAsset, run on
 * the IO dispatcher after the caller's callback): tells listeners the asset changed, so asset lists
 * refresh. The asset's fid ("assetsFid" of the request) goes along as the bundle.
 */
object AddFileToAsseHelper {

    fun addFileFinished(params: Map<String, Any>) {
        EventDispatcher.broadcast(NotificationIds.assetChanged, params["assetsFid"])
    }
}
