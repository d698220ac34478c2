/*
 * Sends one identify-info request to the asset host and reports the outcome to a MapConsumer as a
 * plain map. The body is decoded as a Response whose payload stays raw JSON, then encoded back to
 * a JsonObject and flattened with toMap. The consumer therefore receives the whole response
 * envelope, including the source field set on success. Failures go through
 * FlutterResponse.getError with a reason string that carries the request id. As in the other
 * identify calls, the caller's params map is changed, and the network work runs in a launched
 * coroutine.
 */
package com.bririlin.scank.feature.asset.handler.identify

import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import app.config2.ServiceLazyHolder
import app.config2.toMap
import app.coroutine.MapConsumer
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import app.network2.AppInfo
import network.RequestIdGenerator

internal object ModIdentifyInfoApi {

    @JvmStatic
    fun queryModIdentifyInfo(params: MutableMap<String, Any?>, result: MapConsumer) {
        // Removing "cache" and adding "bucket" and token fields all act on the caller's own map.
        params.remove("cache")
        val listener = object : RequestCallBack<Response<JsonElement>> {
            override fun onFailure(resultCode: Int, reason: String?) {
                val mapData = FlutterResponse.getError(reason)
                result.accept(mapData)
            }

            override fun onSuccess(data: Response<JsonElement>) {
                data.source = "remote"
                // If the encoded response is not a JsonObject, the consumer receives an empty
                // mutable map instead of nothing.
                val mapData = (ServiceLazyHolder.getPrimaryStore()
                    .encodeToJsonElement(Response.serializer(JsonElement.serializer()), data) as? JsonObject)
                    ?.let { toMap(it) } ?: mutableMapOf()
                result.accept(mapData)
            }
        }
        val uploadFileMap = emptyMap<String, String>()
        val chid = RequestIdGenerator.generate()
        val mHost = AssetHostProvider.getHost()
        // Overwrites any "bucket" value the caller put in params.
        params["bucket"] = AppInfo.getChannel()
        CommonRequestManager.setUpTokenParam(params, chid)
        val eagleUserData = "product=${params["product"] ?: ""}&chid=${chid}"
        val startTime = System.currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, "/api/jW4oyhOdjJaGjLS/z7ZCwGmctYx4qN2", params["product"]?.toString())
        val headerMap = mutableMapOf<String, String>("EagleEye-UserData" to eagleUserData).apply {
            putAll(uploadFileMap)
        }
        CommonRequestManager.unconfinedScope.launch {
            val url = CommonRequestManager.getUrl(mHost, "/api/jW4oyhOdjJaGjLS/z7ZCwGmctYx4qN2", chid)
            try {
                // The header map holds only the tracking entry, because the file map merged into
                // it is empty.
                val content = CommonRequestManager.requestJsonString(url, params, headerMap, 25000)
                if (!content.isNullOrEmpty()) {
                    val data = ServiceLazyHolder.getPrimaryStore()
                        .decodeFromString(Response.serializer(JsonElement.serializer()), content)
                    listener.onSuccess(data)
                    // Success is logged as data.code == 0, so a response with code 5 reaches the
                    // consumer as a normal map but is recorded here as failed with code 5.
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid,
                        "/api/jW4oyhOdjJaGjLS/z7ZCwGmctYx4qN2",
                        params["product"]?.toString(), data.code ?: 0, data.message, data.code == 0,
                        System.currentTimeMillis() - startTime,
                    )
                } else {
                    // String templates print null as "null", so a null body gives "chid: <id>
                    // error:null", while an empty body ends with "error:".
                    listener.onFailure(-100, "chid: $chid error:$content")
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid,
                        "/api/jW4oyhOdjJaGjLS/z7ZCwGmctYx4qN2",
                        params["product"]?.toString(), -100, content, false, System.currentTimeMillis() - startTime
                    )
                }
            } catch (throwable: Throwable) {
                // A throwable without a message produces a reason ending in "null".
                listener.onFailure(-200, "chid: $chid ${throwable.message}")
                CommonRequestUTHelper.statCommonApiResponse(
                    chid,
                    "/api/jW4oyhOdjJaGjLS/z7ZCwGmctYx4qN2",
                    params["product"]?.toString(), -200, throwable.message, false,
                    System.currentTimeMillis() - startTime,
                )
            }
        }
    }
}
