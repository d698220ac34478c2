/*
 * Fetches a JSON string for the host, path and chid, decodes it into Response<JsonElement> and
 * reports the outcome through the callback. It then records a statistics entry whose duration is
 * measured from the caller-supplied utStartTime.
 */
package com.bririlin.scank.feature.asset.handler

import app.config2.ServiceLazyHolder
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

/**
 * 与 CommonRequestManager.requestAsync 相同的请求流程：请求 JSON、
 * 解析为 Response，回调结果并上报统计。
 */
internal suspend fun requestAsyncRoutine(
    host: String,
    path: String,
    chid: String,
    param: MutableMap<String, Any?>,
    headers: Map<String, String>,
    connectTimeout: Int,
    callBack: RequestCallBack<Response<JsonElement>>,
    utStartTime: Long,
) {
    val url = CommonRequestManager.getUrl(host, path, chid)
    try {
        val json = CommonRequestManager.requestJsonString(url, param, headers, connectTimeout)
        // A null or empty body is failure -100 and returns early without decoding.
        if (json.isNullOrEmpty()) {
            callBack.onFailure(-100, "chid: $chid error:$json")
            CommonRequestUTHelper.statCommonApiResponse(
                chid,
                path,
                param["product"]?.toString(),
                -100,
                json,
                false,
                System.currentTimeMillis() - utStartTime
            )
            return
        }
        // Decoding errors fall into the catch as -200, so a malformed body and a network error
        // report the same code.
        val resp = ServiceLazyHolder.primaryStore.decodeFromString(Response.serializer(JsonElement.serializer()), json)
        callBack.onSuccess(resp)
        // A null code is recorded as 0 with success false.
        CommonRequestUTHelper.statCommonApiResponse(
            chid, path, param["product"]?.toString(), resp.code ?: 0, resp.message,
            resp.code == 0, System.currentTimeMillis() - utStartTime
        )
    } catch (th: Throwable) {
        callBack.onFailure(-200, "chid: $chid ${th.message}")
        CommonRequestUTHelper.statCommonApiResponse(
            chid, path, param["product"]?.toString(), -200, th.message, false,
            System.currentTimeMillis() - utStartTime
        )
    }
}
