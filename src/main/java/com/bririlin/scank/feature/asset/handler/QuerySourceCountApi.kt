/*
 * Sends an asset source-count query through one of two transports and hands the outcome back on a
 * separate scope. Both public methods fill in a default product, then run on the lazily created IO
 * scope. When cmsUseKtorfit() is false, they wrap the callback-based CommonRequestManager in a
 * suspend call; otherwise they call the Ktorfit service with a generated chid. Either path yields
 * a KtorfitResponse, and its success or error branch is delivered by launching on the default
 * scope. request passes the typed Response, or null on error; requestMethod passes the Response
 * encoded as a map, or a FlutterResponse error.
 */
package com.bririlin.scank.feature.asset.handler

import app.coroutine.MapConsumer
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.utils.ValueCallback2
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.feature.asset.model.SourceCountBean
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import jsonstore.primaryStore
import app.config2.toMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import network.RequestIdGenerator

object QuerySourceCountApi {

    /**
     * IO scope created on the first call to request or requestMethod, then reused for every later
     * call.
     */
    private val scopeLazy = lazy { createIoScope() }

    /**
     * Default scope, created with the object, on which every result is handed to the caller's
     * callback or consumer.
     */
    private val scope = createDefaultScope()

    @JvmStatic
    fun request(
        param: MutableMap<String, Any?>,
        callback: ValueCallback2<Response<SourceCountBean>>
    ) {
        // Mutates the caller's map, and only checks whether the key is present, so an existing
        // product entry is kept even if it maps to null.
        if (!param.containsKey("product")) {
            param["product"] = "assets_file_manage"
        }

        scopeLazy.value.launch {
            // Falls back to the common request manager when Ktorfit is disabled
            val response = if (!cmsUseKtorfit()) {
                // runCatching turns the exception passed to resumeWithException into a failure, so
                // a failed request becomes KtorfitResponse.error instead of escaping the
                // coroutine.
                runCatching {
                    // Suspends until the callback resumes it; this relies on exactly one of
                    // onSuccess or onFailure being called, and only once.
                    suspendCoroutine<KtorfitResponse<Response<SourceCountBean>>> { continuation ->
                        CommonRequestManager.requestAsync(
                            path = "/api/qmWAqnZ0zgh7HAh/Y8wDKS97TC11DD5",
                            params = param,
                            host = AssetHostProvider.instance.host,
                            callBack = object :
                                RequestCallBack<Response<SourceCountBean>> {
                                override fun onSuccess(data: Response<SourceCountBean>) {
                                    continuation.resume(KtorfitResponse.success(data))
                                }

                                override fun onFailure(code: Int, msg: String?) {
                                    // Joins the code and message into the exception message, e.g.
                                    // code 500 and msg "timeout" give "500 timeout", and a null
                                    // msg gives "500 null".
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
                // The same generated chid is written into param and also passed to the service as
                // its own argument.
                val chid = RequestIdGenerator.generate()
                param["chid"] = chid
                val service = AssetKtorfitServiceCreator.createService()
                service.requestQuerySourceFilter(chid, param)
            }
            when (response) {
                is KtorfitResponse.Success -> {
                    val data = response.data
                    // Delivered on the default scope, not on the IO scope where the request ran.
                    scope.launch { callback.onReceiveValue(data) }
                }

                is KtorfitResponse.Error -> {
                    // Error details are dropped here, so the callback only sees null.
                    scope.launch { callback.onReceiveValue(null) }
                }
            }
        }

    }

    @JvmStatic
    fun requestMethod(param: MutableMap<String, Any?>, result: MapConsumer) {
        if (!param.containsKey("product")) {
            param["product"] = "assets_file_manage"
        }

        // Same request flow as request; only the way the result is handed back differs.
        scopeLazy.value.launch {
            // Falls back to the common request manager when Ktorfit is disabled
            val response = if (!cmsUseKtorfit()) {
                runCatching {
                    suspendCoroutine<KtorfitResponse<Response<SourceCountBean>>> { continuation ->
                        CommonRequestManager.requestAsync(
                            path = "/api/qmWAqnZ0zgh7HAh/Y8wDKS97TC11DD5",
                            params = param,
                            host = AssetHostProvider.instance.host,
                            callBack = object :
                                RequestCallBack<Response<SourceCountBean>> {
                                override fun onSuccess(data: Response<SourceCountBean>) {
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
                service.requestQuerySourceFilter(chid, param)
            }
            when (response) {
                is KtorfitResponse.Success -> {
                    val data = response.data
                    // Encodes the whole Response wrapper, not just the SourceCountBean, using
                    // primaryStore's Json settings.
                    val encodedJson = primaryStore.encodeToJsonElement(
                        Response.serializer(SourceCountBean.serializer()),
                        data
                    )
                    // If the encoded element is not a JSON object, the consumer gets an empty
                    // mutable map.
                    val map = (encodedJson as? JsonObject)?.toMap().orEmpty().toMutableMap()
                    scope.launch { result.accept(map) }
                }

                is KtorfitResponse.Error -> {
                    scope.launch {
                        // Passes the exception message, e.g. "500 timeout" from the fallback path,
                        // to FlutterResponse.getError; the message can be null.
                        result.accept(
                            FlutterResponse.getError(
                                response.error.message
                            )
                        )
                    }
                }
            }
        }
    }
}
