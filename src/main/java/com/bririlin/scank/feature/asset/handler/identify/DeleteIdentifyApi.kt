/*
 * Deletes identify info and hands the result to a `MapConsumer` as a plain map. `request()` drops
 * "cache" from the params and wraps the consumer in a `RequestCallBack`, then calls `delete()`.
 * `delete()` prepares the call the same way the create path does: bucket, token fields tied to a
 * new chid, a request stat and the user-data header. It then launches `deleteIdentifyInfoRequest`
 * with a 25000 timeout. The reply is decoded as `Response<JsonElement>`, so its payload stays
 * untyped JSON. On success the consumer gets that response re-encoded to a map with source set to
 * "remote". On failure it gets `FlutterResponse.getError` applied to the error message.
 */
package com.bririlin.scank.feature.asset.handler.identify

import app.config2.ServiceLazyHolder
import app.config2.toMap
import app.coroutine.MapConsumer
import app.network2.AppInfo
import network.RequestIdGenerator
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

object DeleteIdentifyApi {

    @JvmStatic
    fun request(
        params: MutableMap<String, Any>,
        result: MapConsumer,
    ) {
        // Removes "cache" from the caller's map as well, so it is not sent in the request body.
        params.remove("cache")
        val callBack =
            object : RequestCallBack<Response<JsonElement>> {
                override fun onSuccess(data: Response<JsonElement>) {
                    // Set before re-encoding so the map handed to the consumer carries source
                    // "remote".
                    data.source = "remote"
                    // If the encoded element is not a `JsonObject`, the safe cast yields null and
                    // the consumer receives an empty map.
                    val responseMap =
                        ServiceLazyHolder.primaryStore.encodeToJsonElement(
                            Response.serializer(JsonElement.serializer()),
                            data,
                        ) as? JsonObject
                    result.accept(responseMap?.toMap() ?: mutableMapOf())
                }

                override fun onFailure(
                    errCode: Int,
                    errorMessage: String?,
                ) {
                    // The numeric code (-100 or -200) is dropped; only the message text reaches
                    // `getError`.
                    val error = FlutterResponse.getError(errorMessage)
                    result.accept(error)
                }
            }
        delete(params, callBack)
    }

    /**
     * `headers` defaults to null and `request()` never passes it, so calls from `request()` send
     * only the user-data header.
     */
    private fun delete(
        params: MutableMap<String, Any>,
        callBack: RequestCallBack<Response<JsonElement>>,
        headers: Map<String, String>? = null,
    ) {
        val chid = RequestIdGenerator.generate()
        val host = AssetHostProvider.instance.host
        params["bucket"] = AppInfo.getBucket()
        CommonRequestManager.setUpTokenParam(params, chid)
        val product = params["product"] ?: ""
        val userData = "product=$product&chid=$chid"
        val startTime = System.currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(
            chid = chid,
            product = params["product"]?.toString(),
            path = "/api/jW4oyhOdjJaGjLS/PFYCXLLQGGOJLMd",
        )
        val newHeaders =
            mutableMapOf(
                "EagleEye-UserData" to userData,
            )
        // Merged after the user-data entry, so a caller-supplied "EagleEye-UserData" would replace
        // the generated one.
        headers?.let {
            newHeaders.putAll(it)
        }
        // Returns immediately; the consumer is called later from the coroutine.
        CommonRequestManager.unconfinedScope.launch {
            deleteIdentifyInfoRequest(
                host,
                "/api/jW4oyhOdjJaGjLS/PFYCXLLQGGOJLMd",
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

/**
 * Posts the params, decodes the body and picks one of three outcomes: decoded reply, empty reply
 * (-100) or thrown error (-200). The callback is called first and the outcome is then logged with
 * the elapsed cost.
 */
private suspend fun deleteIdentifyInfoRequest(
    host: String,
    path: String,
    chid: String,
    params: Map<String, Any>,
    headers: Map<String, String>,
    timeout: Int,
    callBack: RequestCallBack<Response<JsonElement>>,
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
        // A null or empty string fails with -100. A non-empty body that is not valid JSON throws
        // during decoding and is reported as -200.
        if (!response.isNullOrEmpty()) {
            val info =
                ServiceLazyHolder.primaryStore.decodeFromString(
                    Response.serializer(JsonElement.serializer()),
                    response,
                )
            // Delivered for any decodable body, including non-zero codes. Only code 0 counts as
            // success in the stat, and a null code is logged as 0.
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
        // Any Throwable from the request, the decoding or the callback itself is reported as -200.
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
