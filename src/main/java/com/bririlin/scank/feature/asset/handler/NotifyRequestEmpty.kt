/*
 * Failure notification for asset requests: hands null to the callback if one is given and does
 * nothing else.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

/**
 * 失败路径：回传 null。
 */
internal suspend fun notifyRequestEmpty(
    assetCallback: ValueCallback2<Response<JsonElement>>?,
) {
    assetCallback?.onReceiveValue(null)
}
