/*
 * Sends an asset-modify request, applies the rename and reorder locally, and reports the outcome
 * to a MapConsumer while closing the trace span and task. When cmsUseKtorfit() is false, the
 * callback-based CommonRequestManager is bridged into this suspend function through
 * ResumableRequestCallBack. Otherwise the Ktorfit service is called directly with a newly
 * generated chid. Both paths produce a KtorfitResponse. A success is re-encoded to a map and
 * delivered after the AssetRepository and AssetRepository2 updates. An error sends its message and
 * ends tracing with -100.
 */
package com.bririlin.scank.feature.asset.handler

import app.config2.defaultJson
import app.config2.toMap
import app.coroutine.AppScopeHolder
import app.coroutine.MapConsumer
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.suspendCoroutine
import trace.Tracer
import app.provider.AssetRepository
import app.provider.AssetRepository2

suspend fun modifyAssetInfo(
    param: MutableMap<String, Any?>,
    wpkUserData: KmpWpkUserData,
    trace: Tracer,
    traceParams: MutableMap<String, String>,
    result: MapConsumer,
) {
    val response = if (!cmsUseKtorfit()) {
        // The exception thrown when onFailure resumes the continuation is caught here and becomes
        // KtorfitResponse.error, so it is handled like a Ktorfit error instead of propagating.
        runCatching {
            suspendCoroutine<KtorfitResponse<Response<JsonElement>>> { cont ->
                with(CommonRequestManager) {
                    // Only YESCAN uses the first path; every other product uses the second.
                    val url = when (AppInfo.product) {
                        AppProduct.YESCAN -> "/api/assets/x/modify/file"
                        else -> "/api/qmWAqnZ0zgh7HAh/RgXIcafLFUNUKL4"
                    }
                    val callBack = ResumableRequestCallBack(cont)
                    // The request runs on the manager's own scope and resumes through the callback.
                    requestAsync(
                        host = AssetHostProvider.getHost(),
                        path = url,
                        params = param,
                        wpkUserData = wpkUserData,
                        callBack = callBack,
                    )
                }
            }
        }.getOrElse(KtorfitResponse.Companion::error)
    } else {
        // The same chid goes into the body map, the chid argument and the header map, so all three
        // agree.
        val chid = RequestIdGenerator.generate().also { param["chid"] = it }
        val service = AssetKtorfitServiceCreator.createService()
        // Read from the request map itself; it is null when absent and is passed to getHeaderMap
        // as it is.
        val product = param["product"]?.toString()
        service.requestModifyAssetInfo(
            chid = chid,
            body = param,
            headers = wpkUserData.getHeaderMap(chid, product),
        )
    }

    when (response) {
        is KtorfitResponse.Success -> {
            val newAssetInfo2 = response.data
            // The data is serialized back to JSON so it can be turned into a map; a non-object
            // result makes the cast null, and an empty map is sent instead.
            val jsonObject = defaultJson().encodeToJsonElement(
                Response.serializer(JsonElement.serializer()),
                newAssetInfo2
            ) as? JsonObject
            val cmsDataConfig =
                (jsonObject?.toMap() ?: LinkedHashMap<String, Any?>()).toMutableMap()
            // These are read from the same map that was sent in the request.
            val id = param["fid"]?.toString()
            val name = param["fileName"]?.toString()
            val sorted = param["sorted"]?.toString()
            // result.accept runs only after both local updates on this IO coroutine. The enclosing
            // function returns without waiting for it.
            AppScopeHolder.scope.launch(Dispatchers.IO) {
                updateRecentFile(id = id, name = name, sorted = sorted)
                updateFileCategory(id = id, name = name, sorted = sorted)
                result.accept(
                    FlutterResponse.getSuccess(
                        cmsDataConfig
                    )
                )
            }
            // 0 marks success here, and this can happen before the result above is delivered.
            trace.endChildSpan("span_asset_modify", 0, traceParams)
            trace.endTask(0, traceParams)
        }

        is KtorfitResponse.Error -> {
            val message = response.error.message
            // Launched without a dispatcher argument, unlike the success path.
            AppScopeHolder.scope.launch {
                result.accept(FlutterResponse.getError(message))
            }
            // A null message is recorded as an empty error_msg before the span and task end.
            traceParams["error_msg"] = message.orEmpty()
            trace.endChildSpan("span_asset_modify", -100, traceParams)
            trace.endTask(-100, traceParams)
        }
    }
}

/**
 * Local copy of a renamed file: the new name is written to the asset record by fid, as
 * ModAssetInfoApi.request does after the same modify call. Nothing without an id and a name.
 */
private fun updateRecentFile(id: String?, name: String?, sorted: String?) {
    if (id == null || name == null) return
    AssetRepository.updateExtField(id, name)
}

/**
 * Local order of the files under the asset: "sorted" is the comma-separated id list, applied as
 * ModAssetInfoApi.request does. Nothing without an id and an order.
 */
private fun updateFileCategory(id: String?, name: String?, sorted: String?) {
    if (id == null || sorted == null) return
    AssetRepository2.reorderItems(id, sorted.split(","))
}
