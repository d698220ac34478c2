/*
 * Sends an asset move request by one of two routes, reports the outcome to a caller-supplied
 * consumer, and records the work as a trace. moveAsset opens a trace and root span and adds a
 * child span. On a lazily created IO scope, it then either bridges a callback-based JSON request
 * into a suspend call or calls a Ktorfit service, chosen by cmsUseKtorfit(). Both routes yield a
 * KtorfitResponse. A success is turned into a map, passed to the consumer and broadcast as events,
 * then followed by a fid lookup; an error is passed back as a FlutterResponse error. The child
 * span and task are closed with code 0 on success or -100 on error, and the caller's param map is
 * changed in place along the way.
 */
package com.bririlin.scank.feature.asset.handler

import app.config2.defaultJson
import app.config2.toMap
import app.coroutine.AppScopeHolder
import app.coroutine.MapConsumer
import app.deeplink2.EventDispatcher
import app.deeplink2.DeepLinkFacade
import app.network2.AppInfo
import network.RequestIdGenerator
import app.provider.AssetRepository
import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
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
import trace.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object MoveAssetApi {

    /**
     * Returns at once; the consumer is called later, from the coroutine launched below. The route
     * taken decides which keys are added to param: bucket and token params on the callback route,
     * chid on the Ktorfit route.
     */
    fun moveAsset(param: MutableMap<String, Any>, result: MapConsumer) {
        val traceId = RequestIdGenerator.generate()
        val rootSpanId = "span_asset_edit_root"
        val traceName = "span_asset_edit_trace"

        // startTrace and startRootSpan run before addChildSpan, which names rootSpanId as parent.
        // The same spanParams map is reused when the span and task are closed.
        ServiceLocator.service.apply {
            startTrace(traceName, traceId)
            startRootSpan(rootSpanId)

            // spanParams is built before the default product below is inserted.
            val spanParams = DeleteAssetsApi.buildParams(param)
            addChildSpan("span_asset_move", rootSpanId, spanParams)

            // A product the caller already set is kept unchanged.
            if (!param.containsKey("product")){
                param["product"] = "assets_file_manage"
            }

            // Carries the trace identity into request headers: headerValue on the callback route,
            // getHeaderMap on the Ktorfit route.
            val wpkUserData = KmpWpkUserData().apply {
                this.traceId = traceId
                this.traceName = traceName
                this.spanName = "span_asset_move"
                this.spanId = "span_asset_move"
            }

            scope.launch {
                val response: KtorfitResponse<Response<JsonElement>> = if(!cmsUseKtorfit()){
                    // resumeWithException rethrows here, and this catch turns it into
                    // KtorfitResponse.error, so both routes end in the same when below.
                    try {
                        // Callback-based request, bridged into a suspend call
                        suspendCoroutine<KtorfitResponse<Response<JsonElement>>> { continuation ->
                            val path: String = if (AppInfo.product == AppProduct.YESCAN){
                                "/api/assets/x/move/file"
                            }else{
                                "/api/qmWAqnZ0zgh7HAh/tzaM7zEY53taI47"
                            }
                            // Each branch of the request coroutine calls exactly one of these
                            // methods, so the continuation is resumed once.
                            val requestCallback = object: RequestCallBack<Response<JsonElement>> {
                                override fun onFailure(code: Int, msg: String?) {
                                    continuation.resumeWithException(Exception("$code $msg"))
                                }

                                override fun onSuccess(data: Response<JsonElement>) {
                                    val ktorfitResponse = KtorfitResponse.success(data)
                                    continuation.resume(ktorfitResponse)
                                }
                            }

                            // A fresh chid links the URL, token params, header and both stat calls
                            // of this request.
                            val chid = RequestIdGenerator.generate()
                            val host = AssetHostProvider.host
                            param["bucket"] = AppInfo.channel
                            CommonRequestManager.setUpTokenParam(param, chid)
                            // With product "assets_file_manage" and chid "c1" this gives
                            // "product=assets_file_manage&chid=c1", then "&" and the header value.
                            var userData = "product=${param["product"]?:""}&chid=$chid"
                            runCatching {
                                userData = "$userData&${wpkUserData?.headerValue}"
                            }
                            val beginTime = System.currentTimeMillis()
                            CommonRequestUTHelper.statCommonApiRequest(chid,path,param["product"]?.toString())
                            val headers = mutableMapOf<String, String>("EagleEye-UserData" to userData).apply { putAll(emptyMap()) }

                            // The request runs on a separate scope, so the suspendCoroutine block
                            // returns at once and the outer coroutine waits for a callback to
                            // resume it.
                            CommonRequestManager.unconfinedScope.launch {
                                val requestUrl = CommonRequestManager.getUrl(host, path, chid)
                                try{
                                    // A result that is not a String becomes null through the cast
                                    // and is handled like an empty reply.
                                    val dataString = CommonRequestManager.requestJsonString(requestUrl, param, headers, 25000) as? String
                                    if (dataString.isNullOrEmpty()) {
                                        requestCallback.onFailure(-100, "chid: $chid error:$dataString")
                                        CommonRequestUTHelper.statCommonApiResponse(chid, path, param["product"]?.toString(),-100, dataString ,false, System.currentTimeMillis() - beginTime)
                                    } else {
                                        val baseResponse = defaultJson().decodeFromString(Response.serializer(JsonElement.serializer()),dataString)
                                        requestCallback.onSuccess(baseResponse)
                                        // Any decoded reply resumes as success, whatever its code.
                                        // A null code is logged as 0 but with a false success
                                        // flag, because code == 0 fails for null.
                                        CommonRequestUTHelper.statCommonApiResponse(chid, path, param["product"]?.toString(),baseResponse.code?:0, baseResponse.message, baseResponse.code == 0 ,System.currentTimeMillis() - beginTime)
                                    }
                                }catch (exception: Throwable){
                                    // Covers both request exceptions and decoding failures.
                                    requestCallback.onFailure(-200, "chid: $chid ${exception.message}")
                                    CommonRequestUTHelper.statCommonApiResponse(chid, path, param["product"]?.toString(),-200, exception.message,false,System.currentTimeMillis() - beginTime)
                                }
                            }
                        }
                    }catch (exception: Throwable) {
                        KtorfitResponse.error(exception)
                    }
                }else{
                    // On this route chid goes into param itself instead of through
                    // setUpTokenParam.
                    val chid = RequestIdGenerator.generate()
                    param["chid"] = chid
                    val service = AssetKtorfitServiceCreator.createService()
                    val headerMap = wpkUserData.getHeaderMap(chid,param["product"]?.toString())
                    service.requestMoveFile(chid, param,headerMap)
                }

                when(response){
                    is KtorfitResponse.Success -> {
                        val response = response.data
                        val resultData = defaultJson().encodeToJsonElement(
                            Response.serializer(JsonElement.serializer()),
                            response
                        )

                        // A reply that does not encode to a JSON object gives the consumer an
                        // empty map.
                        val map2 = ((resultData as? JsonObject)?.toMap() ?: LinkedHashMap()).toMutableMap()
                        result.accept(map2)

                        val fid: String? = param["fid"]?.toString()
                        // The events run on Main first, and only then does filterExistingFids run
                        // on Default. A fid of "a,b" is passed as ["a","b"], and a missing fid is
                        // passed as null.
                        AppScopeHolder.scope.launch(Dispatchers.Default) {
                            withContext(Dispatchers.Main) {
                                @Suppress("UNCHECKED_CAST")
                                DeepLinkFacade.sendEvent("UCEVT_Global_SelsaRaMoved", map2 as Map<String, Any>)
                                EventDispatcher.broadcast(IdAllocator.constantIdJ)
                            }
                            AssetRepository.filterExistingFids(fid?.split(","))
                        }

                        // The spans close right after the launch and do not wait for the events.
                        endChildSpan("span_asset_move", 0, spanParams)
                        endTask(0,spanParams)
                    }
                    is KtorfitResponse.Error -> {
                        // On the callback route the message reads "code msg", for example "-200
                        // chid: c1 " followed by the exception message.
                        val errorMsg: String? = response.error.message
                        result.accept(FlutterResponse.getError(errorMsg))
                        // Stored in spanParams so the closing span and task calls carry the
                        // message.
                        spanParams["error_msg"] = errorMsg ?: ""

                        endChildSpan("span_asset_move", -100, spanParams)
                        endTask(-100, spanParams)
                    }
                }
            }
        }
    }

    /**
     * Created on the first moveAsset call and shared by every later call.
     */
    private val scope: CoroutineScope by lazy { createIoScope() }

}
