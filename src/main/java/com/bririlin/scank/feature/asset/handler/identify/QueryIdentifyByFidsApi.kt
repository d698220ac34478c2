/*
 * Sends one identify query and hands the outcome to a map consumer. The method prepares the params
 * in place. It then launches a coroutine that fetches the JSON body, decodes it into a Response
 * holding a list of IdentifyResult, and routes it through a local RequestCallBack. On success the
 * decoded object is re-encoded to a JsonObject and flattened into a map; on failure the consumer
 * gets the FlutterResponse error built from the message. The request and its response are both
 * reported through CommonRequestUTHelper under the same request id, with elapsed time measured
 * from before the launch.
 */
package com.bririlin.scank.feature.asset.handler.identify

import app.config2.ServiceLazyHolder
import app.config2.toMap
import app.coroutine.MapConsumer
import app.network2.AppInfo
import app.network2.RequestIdGenerator
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.feature.asset.model.IdentifyResult
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject

/**
 * queryIdentifyByFids 接口请求
 */
object QueryIdentifyByFidsApi {
    @JvmStatic
    fun queryIdentifyByFids(params: MutableMap<String, Any?>, consumer: MapConsumer) {
        val mutableParams = params
        // The caller's own map is changed here and below, because mutableParams is the same
        // reference: "cache" is removed, and bucket and token params are added.
        mutableParams.remove("cache")

        val callBack = object : RequestCallBack<Response<List<IdentifyResult>>> {
            override fun onFailure(code: Int, message: String?) {
                val errorResponse = FlutterResponse.getError(message)
                consumer.accept(errorResponse)
            }

            override fun onSuccess(data: Response<List<IdentifyResult>>) {
                val response = data
                response.source = "remote"
                val json = ServiceLazyHolder.getPrimaryStore()
                val cmsData = json.encodeToJsonElement(
                    Response.serializer(ListSerializer(IdentifyResult.serializer())),
                    response
                )
                // If the encoding is not a JSON object, an empty map is used instead, so the
                // consumer is still called.
                val resultMap = (cmsData as? JsonObject)?.toMap() ?: mutableMapOf()
                consumer.accept(resultMap)
            }
        }
        val nonce = emptyMap<String, String>()
        val requestId = RequestIdGenerator.getRequestId()
        val manager = CommonRequestManager
        val host = AssetHostProvider.instance.getHost()
        val url = "/api/jW4oyhOdjJaGjLS/FFQoYR7Wp3GsOJu"
        mutableParams["bucket"] = AppInfo.getChannel()
        // The token params are set up with the same requestId that is later used in the URL, the
        // header and the stats.
        manager.setUpTokenParam(mutableParams, requestId)
        // For example, product "abc" with id "r1" gives "product=abc&chid=r1", and a missing
        // product gives "product=&chid=r1".
        val chidInKey = "product=${mutableParams["product"] ?: ""}&chid=$requestId"
        val beginTime = System.currentTimeMillis()

        CommonRequestUTHelper.statCommonApiRequest(requestId, url, mutableParams["product"]?.toString())
        val extraHeaders = mutableMapOf("EagleEye-UserData" to chidInKey)
        extraHeaders.putAll(nonce)
        // The method returns before the response arrives, and the consumer is invoked later from
        // inside this coroutine.
        manager.unconfinedScope.launch {
            val requestUrl = manager.getUrl(host, url, requestId)
            try {
                val responseBody = manager.requestJsonString(requestUrl, mutableParams, extraHeaders, 25000)
                // A null body and an empty body both take the -100 failure branch.
                if (responseBody?.isNotEmpty() == true) {
                    val json2 = ServiceLazyHolder.getPrimaryStore()
                    val responseType = Response.serializer(ListSerializer(IdentifyResult.serializer()))
                    val responseObj = json2.decodeFromString(responseType, responseBody)
                    callBack?.onSuccess(responseObj)
                    // A null code is logged as 0 but counted as failed, because success requires
                    // code ?: -1 to equal 0.
                    CommonRequestUTHelper.statCommonApiResponse(
                        requestId,
                        url,
                        mutableParams["product"]?.toString(),
                        responseObj.code ?: 0,
                        responseObj.message,
                        (responseObj.code ?: -1) == 0,
                        System.currentTimeMillis() - beginTime
                    )
                } else {
                    callBack?.onFailure(-100, "chid: $requestId error:$responseBody")
                    CommonRequestUTHelper.statCommonApiResponse(
                        requestId,
                        url,
                        mutableParams["product"]?.toString(),
                        -100, responseBody, false, System.currentTimeMillis() - beginTime
                    )
                }
            } catch (e: Throwable) {
                // Any throwable raised while requesting or decoding ends up here, reported as -200
                // with the exception message.
                callBack?.onFailure(-200, "chid: $requestId ${e.message}")
                CommonRequestUTHelper.statCommonApiResponse(
                    requestId, url, mutableParams["product"]?.toString(),
                    -200, e.message, false, System.currentTimeMillis() - beginTime
                )
            }
        }
    }

}
