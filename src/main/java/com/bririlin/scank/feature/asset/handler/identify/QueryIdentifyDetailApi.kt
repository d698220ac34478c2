/*
 * Fetches identify details and hands the outcome to a map consumer. The params are prepared in
 * place before a coroutine requests the JSON body and decodes it into a Response holding a list of
 * IdentifyResult. The result goes through a local RequestCallBack: on success the Response is
 * re-encoded and flattened into a map, and on failure it becomes the FlutterResponse error for the
 * message. Each request id is reported once at send time and once with its outcome and duration
 * through CommonRequestUTHelper.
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
 *查询识别详情
 */
object QueryIdentifyDetailApi {
    @JvmStatic
    fun queryIdentifyDetail(params: MutableMap<String, Any?>, consumer: MapConsumer) {
        val mutableParams = params
        // This removes "cache" from the caller's map, not from a copy, and the later bucket and
        // token writes also land in that map.
        mutableParams.remove("cache")

        val callBack = object : RequestCallBack<Response<List<IdentifyResult>>> {
            override fun onFailure(code: Int, message: String?) {
                val errorResponse = FlutterResponse.getError(message)
                consumer.accept(errorResponse)
            }

            override fun onSuccess(data: Response<List<IdentifyResult>>) {
                data.source = "remote"
                val json = ServiceLazyHolder.getPrimaryStore()
                val cmsData = json.encodeToJsonElement(
                    Response.serializer(ListSerializer(IdentifyResult.serializer())),
                    data
                )
                // When the encoding is not a JSON object, the consumer receives an empty map
                // rather than nothing.
                val resultMap = (cmsData as? JsonObject)?.toMap() ?: mutableMapOf()
                consumer.accept(resultMap)
            }
        }
        val nonce = emptyMap<String, String>()
        val requestId = RequestIdGenerator.getRequestId()
        val manager = CommonRequestManager
        val host = AssetHostProvider.instance.getHost()
        val url = "/api/jW4oyhOdjJaGjLS/VGJN543pFXV0J6U"
        mutableParams["bucket"] = AppInfo.getChannel()
        // The token params are set up with the requestId that also tags the URL, the header and
        // both stats calls.
        manager.setUpTokenParam(mutableParams, requestId)
        // With product "abc" and id "r1" the header value is "product=abc&chid=r1"; without a
        // product it is "product=&chid=r1".
        val chidInKey = "product=${mutableParams["product"] ?: ""}&chid=$requestId"
        val beginTime = System.currentTimeMillis()

        CommonRequestUTHelper.statCommonApiRequest(requestId, url, mutableParams["product"]?.toString())
        val extraHeaders = mutableMapOf("EagleEye-UserData" to chidInKey)
        extraHeaders.putAll(nonce)
        // The call returns at once, and the consumer runs later when this coroutine finishes the
        // request.
        manager.unconfinedScope.launch {
            val requestUrl = manager.getUrl(host, url, requestId)
            try {
                val responseBody = manager.requestJsonString(requestUrl, mutableParams, extraHeaders, 25000)
                // Both a null body and an empty body skip decoding and fall to the -100 failure
                // below.
                if (responseBody?.isNotEmpty() == true) {
                    val json2 = ServiceLazyHolder.getPrimaryStore()
                    val responseType = Response.serializer(ListSerializer(IdentifyResult.serializer()))
                    val responseObj = json2.decodeFromString(responseType, responseBody)
                    callBack?.onSuccess(responseObj)
                    // The stats record code 0 when the code is null, yet mark the call as failed,
                    // since success needs code ?: -1 to equal 0.
                    CommonRequestUTHelper.statCommonApiResponse(
                        requestId,
                        url,
                        mutableParams["product"]?.toString(),
                        responseObj.code ?: 0,
                        responseObj.message,
                        (responseObj.code ?: -1) == 0,
                        System.currentTimeMillis() - beginTime
                    )
                    // Returning here stops the success path from falling through to the -100
                    // failure report below.
                    return@launch
                }
                callBack?.onFailure(-100, "chid: $requestId error:$responseBody")
                CommonRequestUTHelper.statCommonApiResponse(
                    requestId,
                    url,
                    mutableParams["product"]?.toString(),
                    -100, responseBody, false, System.currentTimeMillis() - beginTime
                )
            } catch (e: Throwable) {
                // Network errors, decode errors and any other throwable are reported as -200 with
                // the exception message.
                callBack?.onFailure(-200, "chid: $requestId ${e.message}")
                CommonRequestUTHelper.statCommonApiResponse(
                    requestId, url, mutableParams["product"]?.toString(),
                    -200, e.message, false, System.currentTimeMillis() - beginTime
                )
            }
        }
    }

}
