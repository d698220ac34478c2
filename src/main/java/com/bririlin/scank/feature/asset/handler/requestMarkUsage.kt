/*
 * Resolves the URL from host, path and chid, fetches the body as a JSON string and decodes it into
 * a Response of JsonElement. It tells the callback the result, then records a statistics entry
 * whose cost is measured from the caller-supplied startTime. An empty or null body fails with
 * -100, a thrown exception fails with -200, and any decoded body goes to onSuccess, whatever its
 * code.
 */
package com.bririlin.scank.feature.asset.handler

import app.config2.ServiceLazyHolder
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

suspend fun requestMarkUsage(
    host: String,
    path: String,
    chid: String,
    params: Map<String, Any?>,
    headers: Map<String, String>?,
    timeout: Int,
    callBack: RequestCallBack<in Response<JsonElement>>,
    startTime: Long
) {
    val url = CommonRequestManager.getUrl(host, path, chid)
    try {
        // A null headers map is replaced by an empty one, so the fetch always receives a map.
        val result = CommonRequestManager.requestJsonString(url, params, headers ?: emptyMap(), timeout)
        // A null body and an empty string both take this branch, which reports -100 and returns
        // before any decoding.
        if (result.isNullOrEmpty()) {
            callBack.onFailure(-100, "chid: $chid error:$result")
            CommonRequestUTHelper.statCommonApiResponse(
                chid = chid,
                path = path,
                product = params["product"]?.toString(),
                code = -100,
                msg = result,
                success = false,
                cost = System.currentTimeMillis() - startTime
            )
            return
        }
        val data = ServiceLazyHolder.json.decodeFromString(
            Response.serializer(JsonElement.serializer()),
            result
        )
        callBack.onSuccess(data)
        // The cost is milliseconds since startTime; for example, a start of 1000 and a current
        // time of 1250 gives 250. A missing code is logged as 0 but still counts as unsuccessful,
        // because success needs a code of exactly 0.
        CommonRequestUTHelper.statCommonApiResponse(
            chid = chid,
            path = path,
            product = params["product"]?.toString(),
            code = data.code ?: 0,
            msg = data.message,
            success = data.code == 0,
            cost = System.currentTimeMillis() - startTime
        )
    } catch (e: Throwable) {
        // Decode errors and fetch errors end here alike, and the raw exception message is logged
        // as msg.
        callBack.onFailure(-200, "chid: $chid ${e.message}")
        CommonRequestUTHelper.statCommonApiResponse(
            chid = chid,
            path = path,
            product = params["product"]?.toString(),
            code = -200,
            msg = e.message,
            success = false,
            cost = System.currentTimeMillis() - startTime
        )
    }
}
