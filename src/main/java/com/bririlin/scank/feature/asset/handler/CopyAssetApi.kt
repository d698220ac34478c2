/*
 * Sends a request to copy an asset, reports the outcome to a map consumer, and on success stores
 * the returned item locally and notifies listeners. request opens a trace with a root span and a
 * copy child span, fills defaults into the caller's parameter map, and then, on an IO scope, picks
 * one of two transports: a Ktorfit service, or requestCopyAssetApi, which turns a callback-based
 * JSON request into a suspending call. Both transports yield a KtorfitResponse. A Success is
 * re-encoded to a map for the consumer, and the span and trace are closed with code 0 on Success
 * or -100 on Error. The parameter map is mutated in place, so the caller sees the added keys.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import event.NotificationIds
import com.bririlin.scank.feature.asset.model.AssetItem
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.feature.asset.request.AssetHostProvider as AssetHostConfig
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import app.deeplink2.EventDispatcher
import app.config2.defaultJson
import app.config2.toMap
import app.network2.AppInfo
import app.network2.RequestIdGenerator
import trace.ServiceLocator
import app.coroutine.AppScopeHolder
import app.coroutine.MapConsumer
import app.provider.AssetRepository

object CopyAssetApi {

    /**
     * Created on first use and shared by every call to request; nothing in this object cancels it.
     */
    private val scopeLazy by lazy {
        createIoScope()
    }

    /**
     * The result consumer receives either the encoded response map or the error from
     * FlutterResponse.getError. The param map gets "product" set to "assets_file_manage" when it
     * is absent, plus a transport-specific "chid" or "bucket" later.
     */
    fun request(param: MutableMap<String, Any>, result: MapConsumer) {
        val traceId = RequestIdGenerator.newId()
        val trace = ServiceLocator.getTracer()
        trace.startTrace("span_asset_edit_trace", traceId)
        trace.startRootSpan("span_asset_edit_root")
        // traceParams is built before the product default is added, so it reflects the caller's
        // original keys. The same map is passed to endSpan and endTrace, and it gains "error_msg"
        // on failure.
        val traceParams = DeleteAssetsApi.buildParams(param)
        trace.startChildSpan("span_asset_copy", "span_asset_edit_root", traceParams)
        if (!param.contains("product")) {
            param["product"] = "assets_file_manage"
        }
        // The trace id and span names travel in the request headers, which links the server call
        // to this client span.
        val wpkUserData = KmpWpkUserData().apply {
            this.traceId = traceId
            traceName = "span_asset_edit_trace"
            spanName = "span_asset_copy"
            spanId = "span_asset_copy"
        }

        scopeLazy.launch {
            // cmsUseKtorfit chooses the transport, and each branch generates its own chid,
            // separate from traceId.
            val copyResp = if (cmsUseKtorfit()) {
                val chid = RequestIdGenerator.newId()
                param["chid"] = chid
                val service = AssetKtorfitServiceCreator.createService()
                service.requestCopyFile(
                    chid,
                    param,
                    wpkUserData.getHeaderMap(
                        chid,
                        param["product"]?.toString()
                    )
                )
            } else {
                // Fallback through CommonRequestManager; failures become an error response
                runCatching {
                    // Only this path adds the bucket. The callback bridge throws on failure, and
                    // runCatching turns that into KtorfitResponse.error, which the Error branch
                    // below handles.
                    param["bucket"] = AppInfo.getBucket()
                    requestCopyAssetApi(chid = RequestIdGenerator.newId(), body = param, userData = wpkUserData)
                }.getOrElse {
                    KtorfitResponse.error(it)
                }
            }

            if (copyResp is KtorfitResponse.Success) {
                val data = copyResp.data
                val encode = defaultJson().encodeToJsonElement(Response.serializer(AssetItem.serializer()), data)
                // A non-object encoding falls back to an empty map, so the consumer still receives
                // a map.
                val encodeMap = ((encode as? JsonObject)?.toMap() ?: LinkedHashMap()).toMutableMap()
                result.accept(encodeMap)
                // The consumer has already been answered at this point; the repository write and
                // the events follow on the app-wide scope.
                AppScopeHolder.getScope().launch(Dispatchers.IO) {
                    val item = data.data
                    if (item != null) {
                        AssetRepository.insertOrUpdateAsset(item)
                    }
                    // Event dispatch and the asset-changed broadcast are switched to the main thread
                    // after the repository write, so listeners see the new item.
                    withContext(Dispatchers.Main) {
                        EventDispatcher.dispatch("UCEVT_Global_SelsaRaAdd", encodeMap.toMap())
                        EventDispatcher.broadcast(NotificationIds.assetChanged)
                    }
                }

                // The trace closes with code 0 right after the background write is launched, not
                // after it completes.
                trace.endSpan("span_asset_copy", 0, traceParams)
                trace.endTrace(0, traceParams)
            } else if (copyResp is KtorfitResponse.Error) {
                val msg = copyResp.error.message
                result.accept(FlutterResponse.getError(msg))
                // A null message is stored as an empty string.
                traceParams["error_msg"] = msg ?: ""
                trace.endSpan("span_asset_copy", -100, traceParams)
                trace.endTrace(-100, traceParams)
            }
        }
    }

    /**
     * Builds the URL from AssetHostConfig.host and a path that depends on the product, adds token
     * fields to body, and suspends until CommonRequestManager's callback fires. On success it
     * returns the decoded body wrapped in KtorfitResponse.success. On failure it throws an
     * Exception whose message is "code message", for example "-100 chid: abc error:".
     */
    private suspend fun requestCopyAssetApi(
        chid: String,
        body: MutableMap<String, Any>,
        userData: KmpWpkUserData?
    ): KtorfitResponse<Response<AssetItem>> {
        val path: String

        if (AppInfo.getProduct() == AppProduct.YESCAN) {
            path = "/api/assets/x/copy/file"
        } else {
            path = "/api/qmWAqnZ0zgh7HAh/UXUg2wKnOnSKcvn"
        }
        val host = AssetHostConfig.host
        CommonRequestManager.setUpTokenParam(body, chid)

        // For example, "product=assets_file_manage&chid=abc", with userData.headerValue appended
        // when reading it does not throw.
        var userDataValue = "product=${body["product"] ?: ""}&chid=$chid"
        if (userData != null) {
            try {
                userDataValue += "&${userData.headerValue}"
            } catch (e: Throwable) {
                // the extra header value is optional
            }
        }
        val startTime = System.currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, path, body["product"]?.toString())

        // The request is launched on unconfinedScope, and whichever callback runs resumes this
        // continuation, either with a value or with an exception.
        val result = suspendCoroutine<KtorfitResponse<Response<AssetItem>>> { continuation ->
            val requestCallBack = object : RequestCallBack<Response<AssetItem>> {
                override fun onFailure(code: Int, message: String?) {
                    continuation.resumeWithException(Exception("$code $message"))
                }

                override fun onSuccess(data: Response<AssetItem>) {
                    continuation.resume(KtorfitResponse.success(data))
                }
            }
            val headers = mutableMapOf("EagleEye-UserData" to userDataValue)
            CommonRequestManager.unconfinedScope.launch {
                val url = CommonRequestManager.getUrl(host, path, chid)
                try {
                    val jsonResult = CommonRequestManager.requestJsonString(
                        url,
                        body,
                        headers,
                        25000
                    )

                    // A null or empty body counts as failure code -100, and any thrown exception,
                    // including a JSON decode error, becomes -200. Each branch records the same
                    // code and the elapsed time since startTime through statCommonApiResponse.
                    if (!jsonResult.isNullOrEmpty()) {
                        val r =
                            defaultJson().decodeFromString(Response.serializer(AssetItem.serializer()), jsonResult)
                        requestCallBack.onSuccess(r)
                        // A missing server code is reported as 0 but flagged unsuccessful, because
                        // null == 0 is false. For example, code null gives reported code 0 and
                        // success false.
                        CommonRequestUTHelper.statCommonApiResponse(
                            chid,
                            path,
                            body["product"]?.toString(),
                            r.code ?: 0,
                            r.message,
                            r.code == 0,
                            System.currentTimeMillis() - startTime
                        )
                    } else {
                        requestCallBack.onFailure(-100, "chid: $chid error:$jsonResult")
                        CommonRequestUTHelper.statCommonApiResponse(
                            chid,
                            path,
                            body["product"]?.toString(),
                            -100,
                            jsonResult,
                            false,
                            System.currentTimeMillis() - startTime
                        )
                    }
                } catch (e: Throwable) {
                    requestCallBack.onFailure(-200, "chid: $chid ${e.message}")
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid,
                        path,
                        body["product"]?.toString(),
                        -200,
                        e.message,
                        false,
                        System.currentTimeMillis() - startTime
                    )
                }
            }
        }

        return result
    }
}
