/*
 * Passes the unbind response to the callback unchanged, and does nothing when the callback itself
 * is null.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

internal fun deliverUnbindResult(
    callBack: ValueCallback2<Response<JsonElement>?>?,
    data: Response<JsonElement>,
) {
    callBack?.onReceiveValue(data)
}
