/*
 * Builds the request URL, fetches the raw JSON string, decodes it into a Response of JsonElement
 * and reports the outcome to the callback. It then logs a statistics entry with the elapsed time.
 * There are three outcomes: a null or empty body gives code -100, an exception from fetching or
 * decoding gives -200, and otherwise the decoded response goes to onSuccess.
 */
package com.bririlin.scank.feature.asset.handler

import app.config2.ServiceLazyHolder
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

suspend fun requestAddFileToAsset(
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
        val result = CommonRequestManager.requestJsonString(url, params, headers ?: emptyMap(), timeout)
        // A null body and an empty body both count as failure -100, and the message then ends in
        // "error:null" or "error:".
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
        // The logged code falls back to 0 when it is absent, but success requires the code to be
        // exactly 0. So a response with no code logs code 0 with success false.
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
        // Any exception from fetching or decoding, such as malformed JSON, reports -200 with the
        // exception message after the chid.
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
