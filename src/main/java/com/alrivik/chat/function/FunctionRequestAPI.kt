/*
 * Sends an image-suggestion request and wraps the outcome in a FunRequestResult. The URL is
 * assembled from a host and query parameters and passed through RequestSender.send. The request
 * then posts either a JSON body naming a resource URL or the raw bytes, with session and signature
 * headers. Failures from building the request onward come back as unsuccessful results rather than
 * exceptions.
 */
package com.alrivik.chat.function

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.HttpRequestInfo
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import app.delegate2.AccountDelegateHolder
import app.delegate2.CommonDelegateHolder
import imagetools.RequestSender
import urlutil.UrlUtils
import java.net.URLEncoder

object FunctionRequestAPI {

    private fun buildResourceRequest(
        postUrl: String,
        resourceUrl: String,
    ): HttpRequestInfo.Builder {
        // Produces a body shaped like {"resource_info":{"url":resourceUrl}}.
        val jsonObject = JSONObject()
        val fileInfo = JSONObject()
        fileInfo["url"] = resourceUrl
        jsonObject["resource_info"] = fileInfo
        val body = jsonObject.toString().toByteArray()
        return Http.post(postUrl, body)
            .contentType("application/json")
    }

    suspend fun requestImageSuggestion(
        inputHost: String?,
        payload: FunctionPayload
    ): FunRequestResult {
        // Either a resource name or raw data is required; otherwise it returns at once with no
        // network call.
        if (payload.name.isNullOrEmpty() && payload.data == null) {
            return FunRequestResult(false, "empty-data")
        }
        // The CMS setting is read only when no host is passed in.
        val host = inputHost ?: CMSService.getInstance()
            .getParamConfig("chat_ai_camera_host", "https://camera-api.example")
        val api = "/api/v1/image/sug"
        var url = "$host$api"
        url = UrlUtils.appendParam(url, "biz_id", payload.bizId)
        url = UrlUtils.appendParam(url, "_force_sign", "1")
        url = UrlUtils.appendParam(url, "uc_param_str", "utmtpcsnnnvebipfdnprfr")
        url = CommonDelegateHolder.delegate.resolveKey(url)
        val body = payload.data
        val tag = payload.tag
        if (!tag.isNullOrEmpty()) {
            url = UrlUtils.appendParam(url, "img", URLEncoder.encode(tag, "UTF-8"))
        }
        // Compressed alone gives "sug", cached alone gives "func", both give "sug,func", and
        // neither leaves the parameter off.
        var ret = ""
        if (payload.compressed) {
            ret += "sug"
        }
        if (payload.cached) {
            if (ret.isNotEmpty()) ret += ","
            ret += "func"
        }
        if (ret.isNotBlank()) {
            url = UrlUtils.appendParam(url, "ret", URLEncoder.encode(ret, "UTF-8"))
        }
        // The URL returned here replaces the assembled one and is the one actually posted.
        url = RequestSender.send(url, "POST", api, body)
        ULog.i("FunctionRequestAPI", "request url=${url}")
        return try {
            // A non-empty name wins even if data is also set. Otherwise the check at the top
            // guarantees data is non-null.
            val request = if (!payload.name.isNullOrEmpty()) {
                buildResourceRequest(
                    url,
                    payload.name!!
                )
            } else {
                Http.post(url, body!!).contentType("application/octet-stream")
            }
            // The same timestamp goes into X-U-VCODE and into the signature header, so both must
            // use this one value.
            val vcode = System.currentTimeMillis().toString()
            val delegate = AccountDelegateHolder.delegate
            val signedRequest = request.addHeader("X-U-KPS-WG", delegate.getSessionId())
                .addHeader("X-U-VCODE", vcode)
                .addHeader("X-U-SIGN-WG", delegate.getUserProperty(vcode))
                .connectTimeout(10000)
                .readTimeout(10000)

            val response = signedRequest.sendRequest()
            ULog.i("FunctionRequestAPI", "request success=${response.isSuccessful()} code=${response.statusCode()} msg=${response.statusLine()}")
            if (response.isSuccessful) {
                val value = response.string()
                ULog.i(
                    "FunctionRequestAPI",
                    "request response=$value"
                )
                // A parsed body counts as success whatever its code field says. A body that fails
                // to parse yields failure carrying the raw text.
                try {
                    val model = JSON.parseObject(value, FunRequestResponse::class.java)
                    FunRequestResult(true, model.code, model.msg, model)
                } catch (e: Exception) {
                    FunRequestResult(false, e.message, value)
                }
            } else {
                // For an unsuccessful HTTP status, the status code and status line are carried
                // instead.
                FunRequestResult(false, response.statusCode().toString(), response.statusLine())
            }
        } catch (e: Exception) {
            ULog.i("FunctionRequestAPI", "request success=false code=${e.message}")
            FunRequestResult(false, e.message)
        }
    }

}
