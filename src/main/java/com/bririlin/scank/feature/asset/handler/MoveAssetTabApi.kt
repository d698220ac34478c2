/*
 * Moves asset files between tabs through a server request and hands the outcome to a map-consuming
 * callback, recording the work as a trace with a root span and a child span. The single entry
 * point writes defaults into the caller's parameter map. On an IO coroutine it then takes one of
 * two request paths: a generated service client, or a callback-based JSON request bridged into a
 * coroutine. Both paths produce a KtorfitResponse. A success is re-encoded, flattened into a map
 * for the caller, and followed by a main-thread event broadcast and a filter over the moved fids,
 * while an error is returned as an error map; the spans end with 0 or -100 to match.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.IdAllocator
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import app.config2.ServiceLazyHolder as AppJson
import app.config2.toMap
import app.coroutine.AppScopeHolder
import app.coroutine.MapConsumer
import app.deeplink2.DeepLinkFacade
import app.deeplink2.EventDispatcher
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import app.network2.AppInfo
import network.RequestIdGenerator
import app.provider.AssetRepository
import trace.ServiceLocator

object MoveAssetTabApi {
    /**
     * Created on first use and shared by every call to moveAssetTab.
     */
    private val scope by lazy { createIoScope() }

    /**
     * The caller's param map is changed in place ("product", then "chid" or "bucket" and token
     * parameters), so those keys remain visible to the caller after the call.
     */
    fun moveAssetTab(param: MutableMap<String, Any>, result: MapConsumer) {
        // This id names the trace and the header data; each request path allocates its own
        // separate request id.
        val chid = RequestIdGenerator.next()
        val trace = ServiceLocator.service
        trace.startTrace("span_asset_edit_trace", chid)
        trace.startRoot("span_asset_edit_root")
        // The same traceParams map is passed when spans end, and on failure it gains an
        // "error_msg" entry first.
        val traceParams = DeleteAssetsApi.buildParams(param)
        trace.addChildSpan("span_asset_move", "span_asset_edit_root", traceParams)
        // A caller-supplied product is kept; the default applies only when the key is absent.
        if (!param.containsKey("product")) {
            param["product"] = "assets_file_manage"
        }
        // Carries the trace and span identity into the request headers on both paths.
        val kmpWpkUserData = KmpWpkUserData().apply {
            this.traceId = chid
            traceName = "span_asset_edit_trace"
            spanName = "span_asset_move"
            spanId = "span_asset_move"
        }

        scope.launch {
            val ktorfitResponse = if (cmsUseKtorfit()) {
                // The request id is stored in the body as "chid" and also used for the headers, so
                // the two carry the same value.
                val newChid = RequestIdGenerator.next()
                param["chid"] = newChid
                AssetKtorfitServiceCreator.createService().requestMoveTabFile(
                    newChid,
                    param,
                    kmpWpkUserData.getHeaderMap(newChid, param["product"]?.toString()),
                )
            } else {
                // Legacy request path; failures are turned into an error response
                try {
                    // Suspends until the callback fires: onSuccess resumes with a success, and
                    // onFailure resumes with an exception that the outer catch turns into an error
                    // response.
                    suspendCoroutine<KtorfitResponse<Response<JsonElement>>> { continuation ->
                        val callback = object : RequestCallBack<Response<JsonElement>> {
                            override fun onSuccess(data: Response<JsonElement>) {
                                val response = data as Response<JsonElement>
                                continuation.resume(KtorfitResponse.success(response))
                            }

                            override fun onFailure(code: Int, msg: String?) {
                                continuation.resumeWithException(Exception("$code $msg"))
                            }
                        }
                        val requestChid = RequestIdGenerator.next()
                        // These two steps add the app channel and token parameters to the body
                        // before the request is built.
                        param["bucket"] = AppInfo.channel
                        CommonRequestManager.setUpTokenParam(param, requestChid)
                        // With the default product and request id 42 this starts as
                        // "product=assets_file_manage&chid=42". If reading headerValue throws, the
                        // value is sent without that suffix.
                        var realEagleEye =
                            "product=${param["product"] ?: ""}&chid=$requestChid"
                        try {
                            realEagleEye += "&${kmpWpkUserData.headerValue}"
                        } catch (e: Throwable) {
                        }
                        // Used for the elapsed time reported in each response statistic.
                        val startTime = System.currentTimeMillis()
                        val host = AssetHostProvider.instance.getHost()
                        val headers = mutableMapOf("EagleEye-UserData" to realEagleEye).apply {
                            putAll(emptyMap())
                        }
                        // Logs the request under requestChid; every outcome below logs a matching
                        // response under the same id.
                        CommonRequestUTHelper.statCommonApiRequest(
                            requestChid,
                            "/api/qmWAqnZ0zgh7HAh/ihG80yEIMko5gjz",
                            param["product"]?.toString(),
                        )
                        // The request runs on the manager's unconfined scope, and the suspended
                        // coroutine above resumes only when the callback is invoked.
                        CommonRequestManager.unconfinedScope.launch {
                            val url = CommonRequestManager.getUrl(
                                host,
                                "/api/qmWAqnZ0zgh7HAh/ihG80yEIMko5gjz",
                                requestChid,
                            )
                            try {
                                val json = CommonRequestManager.requestJsonString(url, param, headers, 25000)
                                // A null or empty body is reported as code -100, and any thrown
                                // exception as -200. The statistic marks success only when the
                                // decoded code is 0.
                                if (!json.isNullOrEmpty()) {
                                    val serializer =
                                        Response.serializer(JsonElement.serializer())
                                    val res = AppJson.primaryStore.decodeFromString(
                                        serializer,
                                        json,
                                    ) as Response<JsonElement>
                                    callback.onSuccess(res)
                                    CommonRequestUTHelper.statCommonApiResponse(
                                        requestChid,
                                        "/api/qmWAqnZ0zgh7HAh/ihG80yEIMko5gjz",
                                        param["product"]?.toString(),
                                        res?.code ?: 0,
                                        res?.message,
                                        res?.code == 0,
                                        System.currentTimeMillis() - startTime,
                                    )
                                } else {
                                    callback.onFailure(-100, "chid: $requestChid error:$json")
                                    CommonRequestUTHelper.statCommonApiResponse(
                                        requestChid,
                                        "/api/qmWAqnZ0zgh7HAh/ihG80yEIMko5gjz",
                                        param["product"]?.toString(),
                                        -100,
                                        json,
                                        false,
                                        System.currentTimeMillis() - startTime,
                                    )
                                }
                            } catch (e: Throwable) {
                                callback.onFailure(-200, "chid: $requestChid ${e.message}")
                                CommonRequestUTHelper.statCommonApiResponse(
                                    requestChid,
                                    "/api/qmWAqnZ0zgh7HAh/ihG80yEIMko5gjz",
                                    param["product"]?.toString(),
                                    -200,
                                    e.message,
                                    false,
                                    System.currentTimeMillis() - startTime,
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Catches the exception built by onFailure, such as "-100 chid: 42 error:", so
                    // its message reaches the caller through the error branch.
                    KtorfitResponse.error(e)
                }
            }
            // Success here means a response body arrived and was decoded; a non-zero code inside
            // Response still takes this branch and ends the spans with 0.
            if (ktorfitResponse is KtorfitResponse.Success<*>) {
                val data = ktorfitResponse.data as Response<JsonElement>
                val json = AppJson.primaryStore.encodeToJsonElement(
                    Response.serializer(JsonElement.serializer()),
                    data,
                )
                // A JSON value that is not an object yields an empty map instead of failing.
                val modelValue = json as? JsonObject
                val returnMap = modelValue?.let { toMap(it) }?.toMutableMap()
                    ?: mutableMapOf()
                // The caller receives the map before the events are sent and the fids are
                // filtered.
                result.accept(returnMap)
                // If "fids" is missing or not a list, null is passed on to filterExistingFids.
                val fids = param["fids"] as? List<String>
                AppScopeHolder.scope.launch(Dispatchers.IO) {
                    // The event and the broadcast run on the main thread, and filterExistingFids
                    // runs only after that block returns.
                    withContext(Dispatchers.Main) {
                        DeepLinkFacade.sendEvent(
                            "UCEVT_Global_SelsaRaMoved",
                            returnMap,
                        )
                        EventDispatcher.instance.broadcast(IdAllocator.constantIdJ)
                    }
                    AssetRepository.filterExistingFids(fids)
                }
                trace.endChildSpan("span_asset_move", 0, traceParams)
                trace.endTask(0, traceParams)
            } else if (ktorfitResponse is KtorfitResponse.Error) {
                val error = ktorfitResponse.error
                // The caller gets an error map built from the exception message.
                result.accept(FlutterResponse.getError(error.message))
                // A null message is recorded as an empty string so the key is always present
                // before the spans close with -100.
                traceParams.put(
                    "error_msg",
                    error.message ?: "",
                )
                trace.endChildSpan(
                    "span_asset_move",
                    -100,
                    traceParams,
                )
                trace.endTask(-100, traceParams)
            }
        }
    }
}
