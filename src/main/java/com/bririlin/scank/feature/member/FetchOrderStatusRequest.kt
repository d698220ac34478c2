/*
 * Posts an order-status request and decodes the reply into a Response of OrderStatusModel. It
 * fills the caller's params and headers, then posts through one of two clients chosen by a config
 * flag. Every outcome, including a thrown error, is logged with the elapsed time before it returns
 * or rethrows.
 */
package com.bririlin.scank.feature.member

import account.AccountFacade
import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.scank.feature.member.repository.OrderStatusModel
import com.bririlin.scank.feature.member.repository.getHost
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.Response
import io.ktor.client.call.body

suspend fun fetchOrderStatusRequest(
    chid: String,
    path: String,
    params: MutableMap<String, Any?>
): Response<OrderStatusModel>? {
    val requestManager: CommonRequestManager = CommonRequestManager
    val host: String = getHost()
    val accountName: String? = AccountFacade.getAccountName()
    // A null account name still sends the X-D-TOKEN header, with an empty value.
    val createTokenMap: Map<String, String> = mapOf("X-D-TOKEN" to (accountName ?: ""))
    // This writes into the caller's map, so the bucket entry stays after the call and replaces any
    // bucket the caller set.
    params["bucket"] = AppInfo.getChannel()
    requestManager.setUpTokenParam(params, chid)
    // A missing product gives "product=&chid=..." rather than the word null.
    val eagleEyeUserData = "product=${params["product"] ?: ""}&chid=$chid"
    // Start time for the elapsed time logged on both success and failure.
    val startTick = System.currentTimeMillis()
    CommonRequestUTHelper.statCommonApiRequest(
        chid,
        path,
        params["product"]?.toString()
    )

    val headers: MutableMap<String, String> = mutableMapOf<String, String>().apply {
        put("EagleEye-UserData", eagleEyeUserData)
        putAll(createTokenMap)
    }
    val fullUrl = requestManager.getUrl(host, path, chid)
    try {
        // Ktor client when enabled by CMS config, otherwise the default HTTP client
        val response: Response<OrderStatusModel>? = if (requestManager.cmsEnableKtorConfig) {
            requestManager.request(
                fullUrl,
                params,
                headers,
                25000
            ).call
                .body<Response<OrderStatusModel>>()
        } else {
            val jsonData = DefaultHttpClient.post(
                fullUrl,
                params,
                headers,
                connectTimeout = null,
                readTimeout = 25000
            ).jsonData

            // If the default client returns no body, the result is null and no exception is
            // thrown.
            if (jsonData != null) {
                ServiceLazyHolder.primaryStore.decodeFromString(
                    Response.serializer<OrderStatusModel>(OrderStatusModel.serializer()),
                    jsonData
                )
            } else {
                null
            }
        }
        // A null response is logged as code -1 with an empty message. Only code 0 counts as
        // success.
        val resultCode = response?.code ?: -1
        val resultMessage = response?.message ?: ""
        CommonRequestUTHelper.statCommonApiResponse(
            chid,
            path,
            params["product"]?.toString(),
            resultCode,
            resultMessage,
            resultCode == 0,
            System.currentTimeMillis() - startTick
        )
        return response
    } catch (e: Throwable) {
        // Thrown errors are logged as code -100 and then rethrown, so callers must catch them.
        CommonRequestUTHelper.statCommonApiResponse(
            chid,
            path,
            params["product"]?.toString(),
            -100,
            e.message ?: "catch",
            false,
            System.currentTimeMillis() - startTick
        )
        throw e
    }
}
