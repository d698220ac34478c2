/*
 * Delivers the response to the optional callback; when the callback is null, the data is dropped.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

fun notifyAddFileToAssetSuccess(callBack: ValueCallback2<Response<JsonElement>>?, data: Response<JsonElement>) {
    callBack?.onReceiveValue(data)
}
