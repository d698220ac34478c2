/*
 * Runs one JSON request against the given host, path and chid, decodes the body into a
 * Response<JsonElement> and calls the callback once per run, with a failure or the decoded
 * response. After the callback it records a stat with the outcome code and the time since
 * startTime. A failed fetch reports -200, a null or empty body reports -100, and a decoding error
 * reports -200.
 */
package com.bririlin.scank.feature.asset.request

import app.config2.ServiceLazyHolder
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement

class AssetRequestAsync(
    private val host: String,
    private val path: String,
    private val chid: String,
    private val params: Map<String, Any?>,
    private val headers: Map<String, String>,
    private val timeout: Int,
    private val callBack: RequestCallBack<in Response<JsonElement>>,
    private val startTime: Long
) {
    /**
     * The product param is sent as a string, or null when absent, and the elapsed time counts from
     * startTime, so it includes anything that ran before invoke.
     */
    private fun stat(code: Int, message: String?, isSuccess: Boolean) {
        CommonRequestUTHelper.statCommonApiResponse(
            chid,
            path,
            params["product"]?.toString(),
            code,
            message,
            isSuccess,
            System.currentTimeMillis() - startTime
        )
    }

    suspend operator fun invoke() {
        val requestUrl = CommonRequestManager.getUrl(host, path, chid)
        val jsonString = try {
            CommonRequestManager.requestJsonString(requestUrl, params, headers, timeout)
        } catch (throwable: Throwable) {
            callBack.onFailure(-200, "chid: $chid ${throwable.message}")
            stat(-200, throwable.message, false)
            return
        }

        // Set just before each callback call, so the catch below can tell a decoding error
        // (reported as -200) from an exception thrown by the callback.
        var delivered = false
        try {
            if (jsonString.isNullOrEmpty()) {
                delivered = true
                callBack.onFailure(-100, "chid: $chid error:${jsonString}")
                stat(-100, jsonString, false)
            } else {
                val response = ServiceLazyHolder.json().decodeFromString<Response<JsonElement>>(jsonString)
                delivered = true
                callBack.onSuccess(response)
                // Only code 0 counts as success; a null code is recorded as 0 with isSuccess
                // false.
                stat(response.code ?: 0, response.message, response.code == 0)
            }
        } catch (throwable: Throwable) {
            // Exceptions thrown by the callback itself propagate, since an outcome was already
            // delivered.
            if (delivered) throw throwable
            callBack.onFailure(-200, "chid: $chid ${throwable.message}")
            stat(-200, throwable.message, false)
        }
    }
}
