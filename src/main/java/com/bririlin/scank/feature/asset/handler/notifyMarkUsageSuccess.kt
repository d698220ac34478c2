/*
 * Sends a usage-state-change event with an empty payload through DeepLinkFacade, then passes the
 * response to the optional callback. The event fires even when there is no callback.
 */
package com.bririlin.scank.feature.asset.handler

import app.deeplink2.DeepLinkFacade
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

fun notifyMarkUsageSuccess(callBack: ValueCallback2<Response<JsonElement>>?, data: Response<JsonElement>) {
    DeepLinkFacade.sendEvent("UCEVT_Global_AssetUsageStateChange", emptyMap())
    callBack?.onReceiveValue(data)
}
