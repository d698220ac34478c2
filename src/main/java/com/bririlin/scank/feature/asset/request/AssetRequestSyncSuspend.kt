/*
 * Sends one POST to the host from AssetHostProvider and decodes the body into a Response<Any>, or
 * null when there is no body. A CMS flag chooses between the Ktor client path and
 * DefaultHttpClient. Before sending, it adds bucket and token entries to the caller's mutable
 * params map in place and builds a tracing user-data header. It records a request stat before the
 * call and a response stat after it, and rethrows any failure once it has been recorded.
 */
package com.bririlin.scank.feature.asset.request

import app.config2.ServiceLazyHolder
import app.logging2.AppLogger
import app.network2.AppInfo
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.Response
import io.ktor.client.call.body

class AssetRequestSyncSuspend(
    private val chid: String,
    private val path: String,
    private val params: MutableMap<String, Any>,
    private val extHeader: Map<String, String>,
    private val wpkUserData: KmpWpkUserData?,
) {
    suspend operator fun invoke(): Response<Any>? {
        val host = AssetHostProvider.host
        // This writes into the caller's map, so the bucket entry is still there after the call
        // returns.
        params["bucket"] = AppInfo.channel
        CommonRequestManager.setUpTokenParam(params, chid)
        // For example, product "x" and chid "c" give "product=x&chid=c"; a missing product leaves
        // "product=".
        var userData = "product=${params["product"] ?: ""}&chid=$chid"
        // A failure while reading headerValue is only logged, and the header is sent without that
        // part.
        try {
            wpkUserData?.let {
                userData += "&${it.headerValue}"
            }
        } catch (e: Throwable) {
            AppLogger.warn("CommonRequest", e.message ?: "")
        }
        val start = System.currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())
        val headers = mutableMapOf("EagleEye-UserData" to userData)
        // Entries from extHeader go in last, so one with the same key replaces EagleEye-UserData.
        headers.putAll(extHeader)
        val url = CommonRequestManager.getUrl(host, path, chid)
        return try {
            if (CommonRequestManager.cmsEnableKtorConfig) {
                val result = CommonRequestManager.request(url, params, headers, 25000)
                result.call.body<Response<Any>>()
            } else {
                val result = DefaultHttpClient.post(
                    url,
                    params,
                    headers,
                    connectTimeout = null, readTimeout = 25000
                )
                // A null jsonData gives a null result instead of an exception.
                result.jsonData?.let { ServiceLazyHolder.json().decodeFromString<Response<Any>>(it) }
            }.also {
                // A null response is recorded as code -1; only code 0 is marked as a success.
                val code = it?.code ?: -1
                CommonRequestUTHelper.statCommonApiResponse(
                    chid, path,
                    params["product"]?.toString(), code, it?.message ?: "", code == 0,
                    System.currentTimeMillis() - start
                )
            }
        } catch (e: Throwable) {
            CommonRequestUTHelper.statCommonApiResponse(
                chid, path,
                params["product"]?.toString(), -100, e.message ?: "catch", false,
                System.currentTimeMillis() - start
            )
            // Any client or decoding error is recorded as -100 and then rethrown to the caller.
            throw e
        }
    }
}
