/*
 * Sends one model-identify query to the asset host and passes the outcome to a MapConsumer as a
 * map. The server body is decoded into the typed QueryIdentifyData response. It is then encoded
 * back to JSON and flattened, so the map follows the model's serialized fields rather than the raw
 * text. Errors are turned into a map by FlutterResponse.getError. The caller's params map is
 * edited before sending, and the network work runs in a launched coroutine.
 */
package com.bririlin.scank.feature.asset.handler.identify

import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.feature.asset.model.QueryIdentifyData
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import app.config2.ServiceLazyHolder
import app.config2.toMap
import app.coroutine.MapConsumer
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import app.network2.AppInfo
import network.RequestIdGenerator

/**
 * 模型识别
 */
internal object QueryIdentifyApi {

    @JvmStatic
    fun queryIdentify(params: MutableMap<String, Any?>, result: MapConsumer) {
        params.remove("cache")
        // Both branches finish by calling result.accept once with the map built for that outcome.
        val listener = object : RequestCallBack<Response<QueryIdentifyData>> {
            override fun onFailure(resultCode: Int, reason: String?) {
                val mapData = FlutterResponse.getError(reason)
                result.accept(mapData)
            }

            override fun onSuccess(data: Response<QueryIdentifyData>) {
                data.source = "remote"
                // A result that does not encode to a JsonObject falls back to an empty mutable
                // map.
                val mapData = (ServiceLazyHolder.getPrimaryStore()
                    .encodeToJsonElement(Response.serializer(QueryIdentifyData.serializer()), data) as? JsonObject)
                    ?.let { toMap(it) } ?: mutableMapOf()
                result.accept(mapData)
            }
        }
        val uploadFileMap = emptyMap<String, String>()
        // One generated id links the token parameters, the URL, the tracking header, the failure
        // reasons and every stat record of this call.
        val chid = RequestIdGenerator.generate()
        val mHost = AssetHostProvider.getHost()
        params["bucket"] = AppInfo.getChannel()
        CommonRequestManager.setUpTokenParam(params, chid)
        val eagleUserData = "product=${params["product"] ?: ""}&chid=${chid}"
        val startTime = System.currentTimeMillis()
        // The request stat is recorded before the coroutine starts, so it exists even when the
        // request later fails.
        CommonRequestUTHelper.statCommonApiRequest(chid, "/api/jW4oyhOdjJaGjLS/OVQrBXIxdSmobJk", params["product"]?.toString())
        val headerMap = mutableMapOf<String, String>("EagleEye-UserData" to eagleUserData).apply {
            putAll(uploadFileMap)
        }
        CommonRequestManager.unconfinedScope.launch {
            val url = CommonRequestManager.getUrl(mHost, "/api/jW4oyhOdjJaGjLS/OVQrBXIxdSmobJk", chid)
            try {
                // params is read here after the earlier edits, so the sent body includes "bucket"
                // and the token fields and leaves out "cache".
                val content = CommonRequestManager.requestJsonString(url, params, headerMap, 25000)
                if (!content.isNullOrEmpty()) {
                    val data = ServiceLazyHolder.getPrimaryStore()
                        .decodeFromString(Response.serializer(QueryIdentifyData.serializer()), content)
                    listener.onSuccess(data)
                    // The elapsed time is measured after the consumer has run, so slow consumer
                    // work adds to the reported duration.
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid,
                        "/api/jW4oyhOdjJaGjLS/OVQrBXIxdSmobJk",
                        params["product"]?.toString(), data.code ?: 0, data.message, data.code == 0,
                        System.currentTimeMillis() - startTime,
                    )
                } else {
                    listener.onFailure(-100, "chid: $chid error:$content")
                    // The body is passed as the stat message here, and it is null or empty in this
                    // branch.
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid,
                        "/api/jW4oyhOdjJaGjLS/OVQrBXIxdSmobJk",
                        params["product"]?.toString(), -100, content, false, System.currentTimeMillis() - startTime
                    )
                }
            } catch (throwable: Throwable) {
                // Any throwable is caught, including decoding errors, and reported with code -200
                // to both the consumer and the stats.
                listener.onFailure(-200, "chid: $chid ${throwable.message}")
                CommonRequestUTHelper.statCommonApiResponse(
                    chid,
                    "/api/jW4oyhOdjJaGjLS/OVQrBXIxdSmobJk",
                    params["product"]?.toString(), -200, throwable.message, false,
                    System.currentTimeMillis() - startTime,
                )
            }
        }
    }
}
