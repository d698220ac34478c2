/*
 * Posts params to the asset host and returns the decoded Response with an AssetItem, or null when
 * the plain client yields no JSON body. Bucket and token fields are first written into the
 * caller's params map. A config flag picks the plain HTTP client or the Ktor request manager.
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

suspend fun updateAssetData(
    chid: String,
    path: String,
    params: MutableMap<String, Any?>,
    extHeader: Map<String, String>,
    wpkUserData: KmpWpkUserData? = null,
): Response<AssetItem>? {
    val host = AssetHostProvider.host
    // Overwrites any caller-supplied bucket with the app channel.
    params["bucket"] = AppInfo.channel
    CommonRequestManager.setUpTokenParam(params, chid)
    var eagleEyeData = "product=${params["product"] ?: ""}&chid=$chid"
    if (wpkUserData != null) {
        // A failure here is logged, not thrown, so the request still goes out without the user
        // data.
        runCatching { eagleEyeData += "&${wpkUserData.headerValue}" }
            .onFailure { Logger2.log(AppLogger, "CommonRequest", it.message ?: "") }
    }
    val start = System.currentTimeMillis()
    CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())
    val eagleEyeHeader = mutableMapOf<String, String>(
        "EagleEye-UserData" to eagleEyeData
    ).apply {
        // Added after the default entry, so an EagleEye-UserData key in extHeader takes
        // precedence.
        putAll(extHeader)
    }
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
        // The failure is recorded with code -100 and the exception message, or "catch" when it has
        // none, before propagating.
        throw it
    }.getOrNull()
    // Reply code 0 reports success, while any other code, or -1 for a null reply, reports failure,
    // along with the milliseconds elapsed since start.
    val code = data?.code ?: -1
    val msg = data?.message.orEmpty()
    CommonRequestUTHelper.statCommonApiResponse(
        chid, path, params["product"]?.toString(), code, msg, code == 0,
        System.currentTimeMillis() - start
    )

    return data
}
