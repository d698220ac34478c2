/*
 * Reports a failed unbind by passing null to the callback, and does nothing when the callback is
 * null.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

internal fun deliverUnbindFailure(callBack: ValueCallback2<Response<JsonElement>?>?) {
    callBack?.onReceiveValue(null)
}
