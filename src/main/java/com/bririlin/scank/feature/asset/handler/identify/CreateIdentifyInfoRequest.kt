/*
 * Sends a create-identify request and reports the decoded reply. `request()` adds a bucket and
 * token fields to the caller's map, tied to a freshly generated chid. It then logs the request
 * start, builds a user-data header from product and chid, and launches `createIdentifyInfoRequest`
 * with a 25000 timeout. The suspend function posts the params, decodes the body as
 * `Response<IdentifyResult>` and calls the callback. It then logs the outcome with the time
 * elapsed since `startTime`. The one chid links the URL, the header and both stat records.
 */
package com.bririlin.scank.feature.asset.handler.identify

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.IdentifyResult
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlinx.coroutines.launch

object CreateIdentifyInfoApi {

    fun request(
        params: MutableMap<String, Any>,
        callback: ValueCallback2<Response<IdentifyResult>>,
    ) {
        // Adapts the caller's `ValueCallback2` into the `RequestCallBack` type that
        // `createIdentifyInfoRequest` takes.
        val callBack = IdentifyCallback(callback)
        val headers = emptyMap<String, String>()
        val chid = RequestIdGenerator.generate()
        val host = AssetHostProvider.instance.host
        // Writes into the caller's map, so bucket and the token fields added next remain in
        // `params` after the call.
        params["bucket"] = AppInfo.getBucket()
        CommonRequestManager.setUpTokenParam(params, chid)
        // A missing product becomes an empty string, giving a header like "product=&chid=<chid>".
        val product = params["product"] ?: ""
        val userData = "product=$product&chid=$chid"
        // Taken before the launch, so the logged cost includes the time spent waiting for the
        // coroutine to start.
        val startTime = System.currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(
            chid = chid,
            product = params["product"]?.toString(),
            path = "/api/jW4oyhOdjJaGjLS/nPyMwRx0IOWzoAz",
        )
        val newHeaders =
            mutableMapOf(
                "EagleEye-UserData" to userData,
            )
        // `headers` is empty here, so only the user-data header is sent.
        newHeaders.putAll(headers)
        // `request` returns at once; the result reaches the callback asynchronously.
        CommonRequestManager.unconfinedScope.launch {
            createIdentifyInfoRequest(
                host,
                "/api/jW4oyhOdjJaGjLS/nPyMwRx0IOWzoAz",
                chid,
                params,
                newHeaders,
                25000,
                callBack,
                startTime,
            )
        }
    }
}

internal suspend fun createIdentifyInfoRequest(
    host: String,
    path: String,
    chid: String,
    params: Map<String, Any>,
    headers: Map<String, String>,
    timeout: Int,
    callBack: RequestCallBack<Response<IdentifyResult>>,
    startTime: Long
) {
    val url = CommonRequestManager.getUrl(host, path, chid)

    try {
        val response =
            CommonRequestManager.requestJsonString(
                url = url,
                body = params,
                headers = headers,
                timeout = timeout,
            )
        // A null or "" body fails with -100. Any other body goes to decoding, and a parse error
        // there ends in the catch as -200.
        if (!response.isNullOrEmpty()) {
            val info =
                ServiceLazyHolder.primaryStore.decodeFromString(
                    Response.serializer(IdentifyResult.serializer()),
                    response,
                )
            // `onSuccess` runs for any decodable body whatever its code. Stats mark success only
            // for code 0, so a null code is logged as 0 with success false.
            callBack.onSuccess(info)
            CommonRequestUTHelper.statCommonApiResponse(
                chid = chid,
                path = path,
                product = params["product"]?.toString(),
                code = info.code ?: 0,
                msg = info.message,
                success = info.code == 0,
                cost = System.currentTimeMillis() - startTime,
            )
        } else {
            val errMsg = "chid: $chid error:$response"
            callBack.onFailure(-100, errMsg)
            CommonRequestUTHelper.statCommonApiResponse(
                chid = chid,
                path = path,
                product = params["product"]?.toString(),
                code = -100,
                msg = response,
                success = false,
                cost = System.currentTimeMillis() - startTime,
            )
        }
    } catch (e: Throwable) {
        // With a null exception message the text ends in "null", for example "chid: abc null".
        val errMsg = "chid: $chid ${e.message}"
        callBack.onFailure(-200, errMsg)
        CommonRequestUTHelper.statCommonApiResponse(
            chid = chid,
            path = path,
            product = params["product"]?.toString(),
            code = -200,
            msg = e.message,
            success = false,
            cost = System.currentTimeMillis() - startTime,
        )
    }
}
