/*
 * Fetches one agent's configuration with a single POST and turns every outcome into an
 * AgentPlazaResult instead of throwing, including send, read and parse errors. The host comes from
 * an environment cookie index, or else from a CMS parameter. The biz and agent keys go into both
 * the JSON body and the query string. The finished URL passes through the common delegate's
 * resolveKey before the request is built. One timestamp string is sent as X-U-VCODE and also
 * passed to getUserProperty to produce the X-U-SIGN-WG header, so the two headers always come from
 * the same value.
 */
package com.alrivik.chat.config.agentplaza

import android.util.Log
import app.delegate2.AccountDelegateHolder
import app.delegate2.AppHostDelegateHolder
import app.delegate2.CommonDelegateHolder
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.config.BizId
import imagetools.RequestSender
import com.alrivik.chat.function.sendRequest
import org.json.JSONObject
import urlutil.UrlUtils

object AgentPlazaConfigRequestAPI {
    suspend fun requestConfig(
        bizId: BizId,
        needUserData: Boolean
    ): AgentPlazaResult {
        val body = JSONObject().apply {
            put("agent_id", bizId.agentKey)
            put("biz_id", bizId.bizKey)
            // The flag is sent as the number 1 or 0, not as a JSON boolean.
            put("need_user_data", if (needUserData) 1 else 0)
        }.toString()
        // Cookie values "0", "1" and "2" each pick a fixed host. Any other value, or a missing
        // cookie, falls through to the CMS parameter.
        val requestHost = when (
                AppHostDelegateHolder.delegate.getCookie("qk_ai_chat_agent_request_env_index", null)
        ) {
            "0" -> "https://chat-api.example"
            "1" -> "https://chat-api-pre.example"
            "2" -> "https://chat-api-internal.example"
            else -> {
                // A null or blank CMS value falls back to the same default host.
                CMSService.getInstance().getParamConfig("ai_chat_center_request_host", "https://chat-api.example").let {
                    if (it.isNullOrBlank()) "https://chat-api.example" else it
                }
            }
        }
        // Each appendParam call takes the previous result, so all four parameters build up on one
        // URL.
        var url = UrlUtils.appendParam(
            requestHost + "/api/v1/agent/info",
            "biz_id",
            bizId.bizKey
        )
        url = UrlUtils.appendParam(url, "agent_id", bizId.agentKey)
        url = UrlUtils.appendParam(url, "uc_param_str", "utmtpcsnnnvebipfdnprfr")
        url = UrlUtils.appendParam(url, "_force_sign", "1")
        // resolveKey runs only after every parameter is appended, so it sees the complete URL.
        url = CommonDelegateHolder.delegate.resolveKey(url)
        val request = RequestSender.buildRequest(url, "POST", "/api/v1/agent/info", null)
        val vcode = System.currentTimeMillis().toString()
        // A failure while sending returns early with requestSuccess false and the exception
        // message.
        val response = try {
            val uRequestBuilder = Http.post(request, body.toByteArray(Charsets.UTF_8))
                .contentType("application/json")
                .addHeader("X-U-KPS-WG", AccountDelegateHolder.delegate.getSessionId())
                .addHeader("X-U-VCODE", vcode)
                .addHeader(
                    "X-U-SIGN-WG",
                    AccountDelegateHolder.delegate.getUserProperty(vcode)
                )
                .connectTimeout(10_000)
                .readTimeout(10_000)
            uRequestBuilder.sendRequest()
        } catch (e: Exception) {
            return AgentPlazaResult(false, e.message)
        }
        // This outer try also covers failures while reading the response body.
        return try {
            if (response.isSuccessful) {
                val resultText = response.string()
                try {
                    val result = JSONObject(resultText)
                    val code = result.optString("code")
                    val message = result.optString("msg")
                    val success = result.optBoolean("success")
                    val data = result.optString("data")
                    // Success needs both the success flag and non-empty data. For example, success
                    // true with data "" gives a failed result that still carries code and msg.
                    if (success && !data.isNullOrEmpty()) {
                        AgentPlazaResult(true, code, message, data)
                    } else {
                        AgentPlazaResult(false, code, message, data ?: "")
                    }
                } catch (e: Exception) {
                    // If the body is not valid JSON, the result keeps the exception message and
                    // the raw response text.
                    AgentPlazaResult(false, e.message, resultText)
                }
            } else {
                // 服务器错误
                Log.e("PlazaConfigRequest", "response fail ${response.statusCode()} ${response.string()}")
                // On an unsuccessful response, the code field holds the HTTP status as text, for
                // example "500".
                AgentPlazaResult(false, response.statusCode().toString(), response.string())
            }
        } catch (e: Exception) {
            AgentPlazaResult(false, e.message)
        }
    }
}
