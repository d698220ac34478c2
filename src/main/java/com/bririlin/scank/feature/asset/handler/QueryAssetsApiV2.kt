package com.bririlin.scank.feature.asset.handler

import app.config2.toMap
import app.coroutine.MapConsumer
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.AssetResponse
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import jsonstore.primaryStore
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import network.RequestIdGenerator

/**
 * Pages through the asset list (the page query of the asset service, which answers an
 * AssetResponse: list, total, real size, source / upload-source / usage filters). The same request
 * is offered to the native bridge (Response object), to flutter (map) and to the js bridge (json
 * text), like QuerySourceCountApi does for the source count.
 */
object QueryAssetsApiV2 {

    // Callers reach the object as QueryAssetsApiV2.instance too.
    val instance: QueryAssetsApiV2 get() = this

    private const val PATH = "/api/qmWAqnZ0zgh7HAh/5cpB61qDsPb8fVv"

    /**
     * Created lazily, so the IO scope exists only once a request is first made.
     */
    private val scopeLazy = lazy { createIoScope() }

    private val scope = createDefaultScope()

    /**
     * Native bridge form: the parsed response, or null on any failure.
     */
    @JvmStatic
    fun requestAssets(params: com.alibaba.fastjson.JSONObject, callback: ValueCallback2<Response<AssetResponse>>) {
        request(HashMap<String, Any?>(params)) { response ->
            when (response) {
                is KtorfitResponse.Success -> scope.launch { callback.onReceiveValue(response.data) }
                is KtorfitResponse.Error -> scope.launch { callback.onReceiveValue(null) }
            }
        }
    }

    /**
     * Flutter form: the response encoded as a map, or an error map.
     */
    @JvmStatic
    fun requestAssetsAsMap(params: Map<String, Any?>, result: MapConsumer) {
        request(params.toMutableMap()) { response ->
            when (response) {
                is KtorfitResponse.Success -> {
                    val encodedJson = primaryStore.encodeToJsonElement(
                        Response.serializer(AssetResponse.serializer()),
                        response.data
                    )
                    val map = (encodedJson as? JsonObject)?.toMap().orEmpty().toMutableMap()
                    scope.launch { result.accept(map) }
                }

                is KtorfitResponse.Error -> scope.launch {
                    result.accept(FlutterResponse.getError(response.error.message))
                }
            }
        }
    }

    /**
     * Js bridge form: the response as json text with its code and message.
     */
    @JvmStatic
    fun requestAssetsAsJson(params: com.alibaba.fastjson.JSONObject, callback: StringResultCallback) {
        request(HashMap<String, Any?>(params)) { response ->
            when (response) {
                is KtorfitResponse.Success -> {
                    val data = response.data
                    val json = primaryStore.encodeToString(
                        Response.serializer(AssetResponse.serializer()),
                        data
                    )
                    scope.launch { callback.onSuccess(json, data.getResponseCode(), data.message) }
                }

                is KtorfitResponse.Error -> scope.launch {
                    callback.onError(response.error.message ?: "", -1, response.error.message)
                }
            }
        }
    }

    private fun request(
        param: MutableMap<String, Any?>,
        onResult: (KtorfitResponse<Response<AssetResponse>>) -> Unit
    ) {
        // An explicit "product" from the caller is kept; the default is only filled in when the
        // key is absent.
        if (!param.containsKey("product")) {
            param["product"] = "assets_file_manage"
        }

        scopeLazy.value.launch {
            // Falls back to the common request manager when Ktorfit is disabled
            val response = if (!cmsUseKtorfit()) {
                runCatching {
                    suspendCoroutine<KtorfitResponse<Response<AssetResponse>>> { continuation ->
                        CommonRequestManager.requestAsync(
                            path = PATH,
                            params = param,
                            host = AssetHostProvider.instance.host,
                            callBack = object :
                                RequestCallBack<Response<AssetResponse>> {
                                override fun onSuccess(data: Response<AssetResponse>) {
                                    continuation.resume(KtorfitResponse.success(data))
                                }

                                override fun onFailure(code: Int, msg: String?) {
                                    continuation.resumeWithException(java.lang.Exception("$code $msg"))
                                }
                            })
                    }
                }.fold({
                    it
                }, {
                    KtorfitResponse.error(it)
                })
            } else {
                val chid = RequestIdGenerator.generate()
                param["chid"] = chid
                val service = AssetKtorfitServiceCreator.createService()
                service.requestPageQueryData(chid, param)
            }
            onResult(response)
        }
    }
}
