/*
 * Passes null to the optional callback as the failure signal; a null callback does nothing.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

fun notifyMarkUsageFailure(callBack: ValueCallback2<Response<JsonElement>>?) {
    callBack?.onReceiveValue(null)
}
