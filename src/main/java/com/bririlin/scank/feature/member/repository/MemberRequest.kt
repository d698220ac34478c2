/*
 * Sends member-feature API calls either as a launched request that reports through a callback or
 * as a suspending call that returns the decoded Response. Both paths build the request the same
 * way: the host from getHost, a session-token header, the channel written into params as "bucket",
 * token parameters added by CommonRequestManager, and a user-data header holding product and chid.
 * Each call records a request stat before sending and one response stat afterwards, with code,
 * success flag and elapsed milliseconds. Both paths write into the caller's params map, so a map
 * reused across calls keeps these added keys.
 */
package com.bririlin.scank.feature.member.repository

import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import io.ktor.client.call.body
import account.AccountFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import network.RequestIdGenerator

/**
 * 统一请求
 */
object MemberRequest {

    /**
    @param path 路径  如 "api/..."
     * @param params 请求参数
     * @param chid 唯一值请求id ，可选,生成一个请求id
     * @param callBack 回调
     */
    inline fun <reified T> requestAsync(
        path: String,
        params: MutableMap<String, Any> = mutableMapOf(),
        chid: String = RequestIdGenerator.generate(),
        callBack: RequestCallBack<Response<T>>
    ) {
        val host = getHost()
        val sessionId = AccountFacade.getSessionId()
        // A missing session still sends the header, with an empty value.
        val headers: Map<String, String> = mapOf(
            "X-D-TOKEN" to (sessionId ?: ""),
        )

        // Overwrites any "bucket" the caller passed.
        params["bucket"] = AppInfo.getChannel()

        CommonRequestManager.setUpTokenParam(params, chid)

        // With no "product" and chid "abc" this yields "product=&chid=abc".
        val userData = "product=${params["product"] ?: ""}&chid=${chid}"
        val startTime = System.currentTimeMillis()

        CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())

        val realHeaders = mutableMapOf(
            "EagleEye-UserData" to userData
        )
        realHeaders.putAll(headers)
        // The function returns before the request runs to completion, and the callback is invoked
        // from inside this coroutine.
        CommonRequestManager.unconfinedScope.launch {
            val url = CommonRequestManager.getUrl(host, path, chid)
            try {

                val afterParams = params
                val response =
                    CommonRequestManager.requestJsonString(
                        url,
                        afterParams,
                        realHeaders,
                        25000
                    )

                // A null or empty body is a failure with code -100, and the message carries the
                // chid and the raw response.
                if (!response.isNullOrEmpty()) {
                    val t = ServiceLazyHolder.json().decodeFromString<Response<T>>(response)
                    // onSuccess fires whatever t.code is, so business errors arrive here too.
                    // Because it runs inside the try, an exception thrown from onSuccess is caught
                    // and reported again as onFailure -200.
                    callBack.onSuccess(t)
                    // A null code is logged as 0, but the success flag is false because null is
                    // not equal to 0.
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid,
                        path,
                        params["product"]?.toString(),
                        t.code ?: 0,
                        t.message,
                        t.code == 0,
                        System.currentTimeMillis() - startTime
                    )
                } else {
                    callBack.onFailure(-100, "chid: $chid error:$response")
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid,
                        path,
                        params["product"]?.toString(),
                        -100,
                        response,
                        false,
                        System.currentTimeMillis() - startTime
                    )
                }

            } catch (e: Throwable) {
                // Network, decoding and other errors all map to -200.
                callBack.onFailure(-200, "chid: $chid ${e.message}")
                CommonRequestUTHelper.statCommonApiResponse(
                    chid,
                    path,
                    params["product"]?.toString(),
                    -200,
                    e.message,
                    false,
                    System.currentTimeMillis() - startTime
                )
            }
        }
    }

    /**
     * 协程请求，返回 Response<T>
     */
    suspend inline fun <reified T> requestSyncSuspend(
        path: String,
        params: MutableMap<String, Any> = mutableMapOf(),
        chid: String = RequestIdGenerator.generate()
    ): Response<T>? {
        // The request runs on the IO dispatcher, so the blocking client calls stay off the
        // caller's thread.
        return withContext(Dispatchers.IO) {
            val host = getHost()
            val sessionId = AccountFacade.getSessionId()
            val headers: Map<String, String> = mapOf("X-D-TOKEN" to (sessionId ?: ""))

            params["bucket"] = AppInfo.getChannel()
            CommonRequestManager.setUpTokenParam(params, chid)


            val userData = "product=${params["product"] ?: ""}&chid=${chid}"
            val startTime = System.currentTimeMillis()
            CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())
            val realHeaders = mutableMapOf("EagleEye-UserData" to userData)
            realHeaders.putAll(headers)
            val url = CommonRequestManager.getUrl(host, path, chid)
            val response: Response<T>?
            val bCode: Int
            val message: String
            try {
                // The flag chooses the transport. When it is false, the JSON string from
                // DefaultHttpClient is decoded by hand. When it is true, Ktor's body conversion
                // decodes the result of CommonRequestManager.request.
                response = if (!CommonRequestManager.cmsEnableKtorConfig) {
                    val realResponse = DefaultHttpClient.instance.post(url, params, realHeaders, null, 25000)
                    // A null jsonData gives a null response without throwing.
                    realResponse.jsonData?.let {
                        ServiceLazyHolder.json().decodeFromString<Response<T>>(it)
                    }
                } else {
                    val httpResponse = CommonRequestManager.request(url, params, realHeaders, 25000)
                    httpResponse.call.body<Response<T>>()
                }
                // A null response is logged with code -1 and counts as a failure.
                bCode = response?.code ?: -1
                message = response?.message ?: ""
            } catch (t: Throwable) {
                CommonRequestUTHelper.statCommonApiResponse(
                    chid,
                    path,
                    params["product"]?.toString(),
                    -100,
                    t.message ?: "catch",
                    false,
                    System.currentTimeMillis() - startTime
                )
                // Unlike requestAsync, this rethrows after logging -100, so callers must catch. A
                // null return means there was no body to decode.
                throw t
            }

            CommonRequestUTHelper.statCommonApiResponse(
                chid,
                path,
                params["product"]?.toString(),
                bCode,
                message,
                bCode == 0,
                System.currentTimeMillis() - startTime
            )
            response
        }
    }
}

fun getHost(): String {
    // When AssetHostProvider is enabled the pre-release host is returned, otherwise the regular
    // one.
    return if (AssetHostProvider.isEnabled) {
        "https://pre-api.example"
    } else {
        "https://api.example"
    }
}
