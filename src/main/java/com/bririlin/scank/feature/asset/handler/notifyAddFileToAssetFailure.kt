/*
 * Signals failure by passing null to the optional callback; a null callback makes this a no-op.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

fun notifyAddFileToAssetFailure(callBack: ValueCallback2<Response<JsonElement>>?) {
    callBack?.onReceiveValue(null)
}
