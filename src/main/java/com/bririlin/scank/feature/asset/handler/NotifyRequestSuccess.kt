/*
 * Success notification for asset requests: passes the response, which may be null, to the optional
 * callback, then sends the named global event through DeepLinkFacade and dispatches
 * IdAllocator.constantIdG through EventDispatcher, even when no callback is given.
 */
package com.bririlin.scank.feature.asset.handler

import app.deeplink2.DeepLinkFacade
import app.deeplink2.EventDispatcher
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.IdAllocator
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

/**
 * 成功路径：回传结果给 callback，并发出资产变更事件。
 */
internal suspend fun notifyRequestSuccess(
    assetCallback: ValueCallback2<Response<JsonElement>>?,
    data: Response<JsonElement>?,
) {
    assetCallback?.onReceiveValue(data)
    DeepLinkFacade.sendEvent("UCEVT_Global_SelsaRaModified", emptyMap())
    EventDispatcher.dispatch(IdAllocator.constantIdG)
}
