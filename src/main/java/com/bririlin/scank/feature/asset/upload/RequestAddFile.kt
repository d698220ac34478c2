/*
 * Posts params to the asset host and decodes the reply as a Response holding an AssetItem,
 * reporting the request and its result to the stat helper. The caller's params map is changed in
 * place. A config flag picks the plain HTTP client or the Ktor-based request manager, and request
 * failures are reported, then rethrown.
 */
package com.bririlin.scank.feature.asset.upload

import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.Response
import app.config2.ServiceLazyHolder
import io.ktor.client.call.body
import app.logging2.AppLogger
import app.logging2.Logger2
import app.network2.AppInfo

suspend fun requestAddFile(
    chid: String,
    path: String,
    params: MutableMap<String, Any?>,
    extHeader: Map<String, String>,
    wpkUserData: KmpWpkUserData? = null,
): Response<AssetItem>? {
    val host = AssetHostProvider.host
    params["bucket"] = AppInfo.channel
    CommonRequestManager.setUpTokenParam(params, chid)
    // Product "doc" and chid "c1" give "product=doc&chid=c1"; user data is appended after another
    // ampersand.
    var eagleEyeData = "product=${params["product"] ?: ""}&chid=$chid"
    if (wpkUserData != null) {
        // If reading headerValue throws, the error is only logged and the header leaves it out.
        runCatching { eagleEyeData += "&${wpkUserData.headerValue}" }
            .onFailure { Logger2.log(AppLogger, "CommonRequest", it.message ?: "") }
    }
    val start = System.currentTimeMillis()
    CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())
    // extHeader is merged last, so any of its keys, including EagleEye-UserData, replaces the
    // built value.
    val eagleEyeHeader = mutableMapOf<String, String>("EagleEye-UserData" to eagleEyeData).apply { putAll(extHeader) }
    val url = CommonRequestManager.getUrl(host, path, chid)
    val data: Response<AssetItem>? = kotlin.runCatching {
        if (!CommonRequestManager.cmsEnableKtorConfig) {
            DefaultHttpClient.post(url, params, eagleEyeHeader, connectTimeout = null, readTimeout = 25000)
                .jsonData?.let {
                    ServiceLazyHolder.primaryStore.decodeFromString(Response.serializer(AssetItem.serializer()), it)
                }
        } else {
            CommonRequestManager.request(
                /* url = */url, /* parameters = */params,
                /* headers = */eagleEyeHeader, /* timeout = */ 25000
            ).body<Response<AssetItem>>()
        }
    }.onFailure {
        CommonRequestUTHelper.statCommonApiResponse(
            chid, path, params["product"]?.toString(), -100, it.message ?: "catch", false,
            System.currentTimeMillis() - start
        )
        // Rethrowing hands the exception to the caller instead of null and skips the final stat
        // call.
        throw it
    }.getOrNull()
    // A null reply, which only the plain client can give when there is no jsonData, is recorded as
    // code -1, and only code 0 counts as success.
    val code = data?.code ?: -1
    val msg = data?.message.orEmpty()
    CommonRequestUTHelper.statCommonApiResponse(
        chid, path, params["product"]?.toString(), code, msg, code == 0,
        System.currentTimeMillis() - start
    )
    return data
}
