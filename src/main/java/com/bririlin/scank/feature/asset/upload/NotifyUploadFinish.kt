/*
 * Reports an upload state change: one JSON map goes out as a deep-link event, then as a broadcast.
 */
package com.bririlin.scank.feature.asset.upload

import com.bririlin.scank.IdAllocator
import app.deeplink2.DeepLinkFacade
import app.deeplink2.EventDispatcher

/**
 * 进行上传完成分发
 */
fun notifyUploadFinish(json: Map<String, Any>) {
    DeepLinkFacade.sendEvent("UCEVT_Global_AssetUploadStateChange", json)
    EventDispatcher.broadcast(IdAllocator.constantIdF, json)
}
