/*
 * Sends a merge-file request for assets, records it as a trace, and reports the outcome to a map
 * consumer. A request call opens a trace with a root span and a child span and fills defaults into
 * the caller's params map. It then launches a coroutine on a shared scope that calls either a
 * Ktorfit service or CommonRequestManager, the latter bridged through ResumeCallBack. On success
 * the returned item is stored against the source ids, converted to a map and delivered on the main
 * dispatcher with a global event and an asset-changed broadcast; on error an error map is
 * delivered. The trace closes with 0 or -100.
 */
package com.bririlin.scank.feature.asset.handler

import app.coroutine.MapConsumer
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import event.NotificationIds
import com.bririlin.scank.feature.asset.model.AssetItem
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import app.network2.AppInfo
import network.RequestIdGenerator
import app.config2.ServiceLazyHolder
import app.config2.toMap
import app.deeplink2.DeepLinkFacade
import app.deeplink2.EventDispatcher
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import app.provider.AssetRepository
import trace.ServiceLocator

class MergeAssetsDetailApi {
    companion object {
        /**
         * One scope is shared by every call; each request launches its own coroutine in it, so
         * request returns before any network work is done.
         */
        private val scope = createDefaultScope()

        @JvmStatic
        fun request(params: MutableMap<String, Any>, result: MapConsumer) {
            val traName = "span_asset_edit_trace"

            val traceId = RequestIdGenerator.newRequestId()
            //创建trace
            val trace = ServiceLocator.getService()
            // The same traceId is copied into userData below, so request headers carry the trace
            // this call opened.
            trace.initTraceName(traName, traceId)
            //创建父span
            val parentSpan = "span_asset_edit_root"
            trace.startRootSpan(parentSpan)

            val actionName = "span_asset_combine"
            // Trace params are built from the incoming params before defaults are added; on
            // failure this map is extended with error_msg.
            val traceParams = DeleteAssetsApi.buildParams(params)
            trace.addChildSpan(actionName, parentSpan, traceParams)

            // Only fills product when absent: params without product end up with product =
            // assets_file_manage, which then feeds headers and stats.
            if (!params.containsKey("product")) {
                params.put("product", "assets_file_manage")
            }
            //初始化数据
            val userData = KmpWpkUserData().also {
                it.traceName = traName
                it.traceId = traceId
                it.spanId = actionName
                it.spanName = actionName
            }

            scope.launch {
                // Merge request, through Ktorfit or through the common request manager.
                val response: KtorfitResponse<Response<AssetItem>> = if (cmsUseKtorfit()) {
                    // chid is written into params so the body and the header built from userData
                    // share one id.
                    val chid = RequestIdGenerator.newRequestId()
                    params["chid"] = chid
                    val service = AssetKtorfitServiceCreator.createService()
                    val header = userData.getHeaderMap(chid, params["product"]?.toString())
                    service.requestMergeFile(chid, params, header)
                } else {
                    try {
                        // Turns the callback-based manager into a suspend call: ResumeCallBack
                        // resumes this continuation, a failure resumes with an exception, and the
                        // outer catch turns that into KtorfitResponse.error.
                        suspendCoroutine<KtorfitResponse<Response<AssetItem>>> { continuation ->
                            val callBack = ResumeCallBack(continuation)
                            val url =
                                if (AppInfo.product == AppProduct.YESCAN) "/api/assets/x/merge/file" else "/api/qmWAqnZ0zgh7HAh/f8BVG7gGDVDHjbE"
                            val chid = RequestIdGenerator.newRequestId()
                            val requestManager = CommonRequestManager

                            val baseUrl =
                                AssetHostProvider.host
                            params["bucket"] = AppInfo.channel
                            requestManager.setUpTokenParam(
                                params, chid
                            )
                            // EagleEye-UserData 头：product、chid 以及 trace 信息
                            var dataString = "product=${params["product"] ?: ""}&chid=${chid}"
                            try {
                                userData.let {
                                    dataString = "$dataString&${it.headerValue}"
                                }
                            } catch (e: Throwable) {
                            }
                            // Start time for the latency reported with each response stat below.
                            val requestTime = System.currentTimeMillis()
                            CommonRequestUTHelper.statCommonApiRequest(
                                chid,
                                url,
                                params["product"]?.toString()
                            )
                            val headers = mutableMapOf<String, String>().apply {
                                put("EagleEye-UserData", dataString)
                                putAll(emptyMap())
                            }
                            // Runs on the manager's own scope; the suspended coroutine waits until
                            // one of the callback calls below resumes it.
                            requestManager.unconfinedScope.launch {
                                val realUrl = requestManager.getUrl(baseUrl, url, chid)
                                try {
                                    val result =
                                        requestManager.requestJsonString(realUrl, params, headers, 25000)
                                    // A null or empty body is failure code -100 and a thrown error
                                    // (network or decoding) is -200. Both reach the caller only as
                                    // an exception message, so the trace ends with -100 either
                                    // way.
                                    if (!result.isNullOrEmpty()) {
                                        val dataPb: Response<AssetItem> =
                                            ServiceLazyHolder.primaryStore.decodeFromString(
                                                Response.serializer(AssetItem.serializer()),
                                                result
                                            )
                                        // The callback fires before the stat; a non-zero code in
                                        // the body still counts as success here and is only marked
                                        // false in the stat.
                                        callBack.onSuccess(dataPb)
                                        CommonRequestUTHelper.statCommonApiResponse(
                                            chid,
                                            url,
                                            params["product"]?.toString(),
                                            dataPb.code ?: 0,
                                            dataPb.message,
                                            dataPb.code == 0,
                                            System.currentTimeMillis() - requestTime
                                        )
                                    } else {
                                        callBack.onFailure(-100, "chid: $chid error:$result")
                                        CommonRequestUTHelper.statCommonApiResponse(
                                            chid,
                                            url,
                                            params["product"]?.toString(),
                                            -100,
                                            result,
                                            false,
                                            System.currentTimeMillis() - requestTime
                                        )
                                    }
                                } catch (e: Throwable) {
                                    callBack.onFailure(-200, "chid: $chid ${e.message}")
                                    CommonRequestUTHelper.statCommonApiResponse(
                                        chid,
                                        url,
                                        params["product"]?.toString(),
                                        -200,
                                        e.message,
                                        false,
                                        System.currentTimeMillis() - requestTime
                                    )
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        KtorfitResponse.error(e)
                    }
                }

                // Success is decided by the transport, not by apiResp.code, so a parsed body
                // carrying an error code still takes this path.
                if (response is KtorfitResponse.Success) {
                    val apiResp = response.data
                    // srcFids is comma-separated, e.g. "a,b" becomes [a, b]; without it nothing is
                    // written to the repository, and deleteSrc counts only when it is the Boolean
                    // true.
                    val srcFids = params["srcFids"]?.toString()
                    val deleteSrc = params["deleteSrc"] as? Boolean
                    scope.launch(Dispatchers.IO) {
                        if (srcFids != null) {
                            apiResp.data?.let {
                                AssetRepository.insertItemWithFids(srcFids.split(","), it, deleteSrc == true)
                            }
                        }
                        // If the encoded response is not a JSON object, an empty map is delivered
                        // instead.
                        val map: Map<String, Any> =
                            ServiceLazyHolder.primaryStore.encodeToJsonElement(
                                Response.serializer(AssetItem.serializer()),
                                response.data
                            ).let { (it as? JsonObject)?.let { obj -> toMap(obj) } } ?: LinkedHashMap()

                        // Consumer, global event and broadcast run on the main dispatcher only
                        // after the repository write has finished.
                        withContext(Dispatchers.Main) {
                            result.accept(map)
                            DeepLinkFacade.sendEvent(
                                "UCEVT_Global_SelsaRaMerged",
                                map
                            )
                            EventDispatcher.broadcast(NotificationIds.assetChanged)
                        }
                    }
                    // The span closes right after the IO job is launched, without waiting for the
                    // repository write or delivery.
                    trace.endChildSpan(actionName, 0, traceParams)
                    trace.endTask(0, traceParams)
                } else if (response is KtorfitResponse.Error) {
                    // The error map is delivered from a new coroutine on the shared scope.
                    scope.launch {
                        result.accept(FlutterResponse.getError(response.error.message))
                    }
                    // A null error message is recorded as an empty string.
                    traceParams.put("error_msg", response.error.message ?: "")
                    trace.endChildSpan(actionName, -100, traceParams)
                    trace.endTask(-100, traceParams)
                }
            }
        }
    }
}
