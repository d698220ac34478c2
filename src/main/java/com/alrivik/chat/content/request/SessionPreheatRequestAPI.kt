/*
 * Builds, signs and posts a preheat request for a session, then turns the outcome into a
 * SessionPreheatResult. Blank session or biz ids return an unsuccessful result without touching
 * the network. The URL is a configurable host plus query parameters, passed through a key resolver
 * and then a request signer. The JSON body is posted with account headers and 10-second timeouts.
 * Errors while sending, non-success HTTP statuses and unparsable bodies come back as unsuccessful
 * results rather than exceptions, and success requires an HTTP success whose parsed status is "0".
 */
package com.alrivik.chat.content.request

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.function.sendRequest
import app.delegate2.AccountDelegateHolder
import app.delegate2.CommonDelegateHolder
import imagetools.RequestSender
import urlutil.UrlUtils

object SessionPreheatRequestAPI {
    suspend fun sendRequest(request: SessionPreheatRequest) : SessionPreheatResult {
        // Validation failures carry only a message, and their code stays null.
        if (request.sessionId.isBlank()) return SessionPreheatResult(message = "session_id is empty")
        if (request.bizId.isBlank()) return SessionPreheatResult(message = "biz_id is empty")

        val host = CMSService.getInstance()
            .getParamConfig("chat_ai_camera_preheat_host", "https://camera-api.example")
        // Each let appends one query parameter to the host-based URL, in this order.
        val urlWithQuery = "${host}/api/v1/chat/prefetch".let {
            UrlUtils.addParam(it, "biz_id", request.bizId)
        }.let {
            UrlUtils.addParam(it, "_force_sign", "1")
        }.let {
            UrlUtils.addParam(it, "uc_param_str", "utmtpcsnnnvebipfdnprfr")
        }
        val finalUrl = CommonDelegateHolder.delegate.resolveKey(urlWithQuery)
        val jsonBody = JSONObject()
        jsonBody["session_id"] = request.sessionId
        jsonBody["prefetch_req_id"] = request.prefetchReqId
        val bodyStr = jsonBody.toString()
        val body = bodyStr.toByteArray(Charsets.UTF_8)
        val urlSigned = RequestSender.buildRequest(
            url = finalUrl,
            method = "POST",
            path ="/api/v1/chat/prefetch",
            body = body
        )
        val debugInfo = "request url=$urlSigned  body=$jsonBody"
        ULog.i("SessionPreheat", debugInfo)

        try {
            // The same millisecond timestamp goes into X-U-VCODE and is passed to getUserProperty
            // for X-U-SIGN-WG, so both headers derive from one value.
            val ts = (System.currentTimeMillis()).toString()
            val requestAPI = Http.post(urlSigned, body)
                .contentType("application/json")
                .addHeader("x-wpk-traceid", request.requestId)
                .addHeader("X-U-KPS-WG", AccountDelegateHolder.delegate.getSessionId())
                .addHeader("X-U-VCODE", ts)
                .addHeader("X-U-SIGN-WG", AccountDelegateHolder.delegate.getUserProperty(ts))
                .connectTimeout(10_000)
                .readTimeout(10_000)
            val response = requestAPI.sendRequest()
            val debug = "request success=${response.isSuccessful()} code=${response.statusCode()} msg=${response.statusLine()}"
            ULog.i("SessionPreheat", debug)
            if (response.isSuccessful()) {
                val result = response.string()
                ULog.i("SessionPreheat", "request response=$result")
                try {
                    val resp = JSON.parseObject(result, SessionPreheatResponse::class.java)
                    // Only status "0" counts as success; the server code and message are copied
                    // through along with the parsed response.
                    return SessionPreheatResult(resp.status == "0", resp.code, resp.message, resp)
                } catch (e: Exception) {
                    // Positional arguments put the parse exception message in code and the raw
                    // body text in message.
                    return SessionPreheatResult(false, e.message, result)
                }
            }
            // 请求失败
            return SessionPreheatResult(false, response.statusCode().toString(), response.statusLine())
        } catch (e: Exception) {
            ULog.i("SessionPreheat", "request success=${false} code=${e.message}")
            // Any exception during sending or reading puts its message in code and leaves message
            // null.
            return SessionPreheatResult(false, e.message)
        }
    }
}
