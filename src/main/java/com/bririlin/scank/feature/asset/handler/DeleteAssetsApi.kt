/*
 * Deletes assets named by a comma-separated "fids" parameter, hands the decoded reply to a
 * MapConsumer, sends events and drops the deleted ids from the local repository. deleteFiles opens
 * a trace task with a child span, then calls either the Ktorfit service or the callback-based
 * requestAsync, depending on cmsUseKtorfit. The callback path is wrapped in suspendCoroutine, so
 * both branches produce a KtorfitResponse and share one Success/Error handler. The span and task
 * are closed with 0 on success and -100 on error, and successful fids are appended to the shared
 * deletedIds list.
 */
package com.bririlin.scank.feature.asset.handler

import account.AccountFacade
import app.coroutine.MapConsumer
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
import app.deeplink2.DeepLinkFacade
import app.deeplink2.EventDispatcher
import jsonutil.appJson
import app.config2.toMap
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement
import app.network2.AppInfo
import network.RequestIdGenerator
import app.provider.AssetRepository
import trace.ServiceLocator
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DeleteAssetsApi {

    // Callers reach the object as DeleteAssetsApi.instance too.
    val instance: DeleteAssetsApi get() = this
    /**
     * Filled from the IO coroutine after each successful delete; writes lock on the list itself,
     * so readers need to take the same lock.
     */
    val deletedIds = mutableListOf<String>()

    /**
     * Created on the first launch, not when the object loads.
     */
    private val scope: CoroutineScope by lazy { createIoScope() }

    /**
     * Builds a new user-data object on each call, carrying the same traceId that deleteFiles used
     * to open its span, so the HTTP call joins that trace.
     */
    private fun createUserData(traceId: String): KmpWpkUserData {
        return KmpWpkUserData().apply {
            this.traceId = traceId
            this.traceName = "span_asset_edit_trace"
            this.spanName = "span_asset_delete"
            this.spanId = "span_asset_delete"
        }
    }

    /**
     * Caller keys get a "p_" prefix, so they can never overwrite the fixed
     * dim_7/dim_8/dim_9/timestamp keys. Example: {"fids": "a,b", "n": null} becomes p_fids="a,b"
     * and p_n="", plus the three account fields and the current time.
     */
    fun buildParams(paramObject: Map<String, Any?>): MutableMap<String, String> {
        val result = mutableMapOf<String, String>()
        for ((key, value) in paramObject) {
            result["p_$key"] = value?.toString() ?: ""
        }
        val account = AccountFacade.instance
        result["dim_7"] = account.uid ?: ""
        result["dim_8"] = account.sessionId ?: ""
        result["dim_9"] = if (account.isLoggedIn()) "1" else "0"
        result["timestamp"] = System.currentTimeMillis().toString()
        return result
    }

    /**
     * Changes the caller's map: it adds "product" if absent, plus "chid", and on the callback path
     * "bucket" and token parameters.
     */
    fun deleteFiles(param: MutableMap<String, Any?>, result: MapConsumer) {
        val traceId = RequestIdGenerator.generate()
        val trace = ServiceLocator.service
        trace.initTraceName("span_asset_edit_trace", traceId)
        trace.startTask("span_asset_edit_root")
        // Built before "product" is defaulted, so the trace sees only what the caller passed; this
        // same map later receives error_msg.
        val asParams = buildParams(param)
        trace.addChildSpan("span_asset_delete", "span_asset_edit_root", asParams)

        // Only a missing key is defaulted; a key that is present with a null value stays null.
        if (!param.containsKey("product")) {
            param["product"] = "assets_file_manage"
        }

        val userData = createUserData(traceId)

        scope.launch {
            // Both branches end in a KtorfitResponse, so the handling after this block is shared.
            val response: KtorfitResponse<Response<JsonElement>> = if (cmsUseKtorfit()) {
                val chid = RequestIdGenerator.generate()
                param["chid"] = chid
                val service = AssetKtorfitServiceCreator.createService()
                // Reads "product" after the default above, so the header always gets a value when
                // the caller left it out.
                val headers = userData.getHeaderMap(chid, param["product"]?.toString())
                service.requestDeleteFile(chid, param, headers)
            } else {
                try {
                    // Each callback resumes the continuation once; onFailure's exception surfaces
                    // here and the catch turns it into KtorfitResponse.error.
                    suspendCoroutine<KtorfitResponse<Response<JsonElement>>> { continuation ->
                        val path = if (AppInfo.appProduct == AppProduct.YESCAN) {
                            "/api/assets/x/delete/file"
                        } else {
                            "/api/qmWAqnZ0zgh7HAh/KmdoIHkCJAuOzH5"
                        }
                        val callBack = object : RequestCallBack<Response<JsonElement>> {
                            override fun onSuccess(data: Response<JsonElement>) {
                                continuation.resume(KtorfitResponse.success(data))
                            }

                            override fun onFailure(code: Int, errorMsg: String?) {
                                continuation.resumeWithException(Exception("$code $errorMsg"))
                            }
                        }
                        // requestAsync returns at once; the continuation is resumed later from its
                        // own coroutine.
                        requestAsync(path, param, callBack, createUserData(traceId))
                    }
                } catch (e: Throwable) {
                    KtorfitResponse.error(e)
                }
            }

            // On the callback path, any reply that decodes counts as Success, whatever its code.
            if (response is KtorfitResponse.Success) {
                val data = response.data
                withContext(Dispatchers.IO) {
                    // Null when "fids" is absent; "a,b" splits into ["a","b"] and an empty string
                    // into [""].
                    val fids = (param["fids"]?.toString())?.split(",")
                    AssetRepository.filterExistingFids(fids)
                    // Turns the typed reply back into a map; if it does not encode to a JSON
                    // object, an empty map is passed on.
                    val map = (appJson().encodeToJsonElement(
                        Response.serializer(JsonElement.serializer()), data
                    ) as? JsonObject)?.toMap()
                    val mutableMap = map?.toMutableMap() ?: mutableMapOf()
                    // The consumer and both events run on Main, before any fid is removed below.
                    withContext(Dispatchers.Main) {
                        result.accept(mutableMap)
                        @Suppress("UNCHECKED_CAST")
                        DeepLinkFacade.sendEvent("UCEVT_Global_SelsaRaDeleted", mutableMap as Map<String, Any>)
                        EventDispatcher.broadcast(IdAllocator.constantIdK)
                    }
                    // Runs back on IO after the Main block has finished; each fid is recorded and
                    // then removed from the repository.
                    fids?.forEach {
                        synchronized(deletedIds) { deletedIds += it }
                        AssetRepository.removeAsset(it)
                    }
                }
                // Reached only after the IO block completes, so the span covers the local cleanup
                // too.
                trace.endChildSpan("span_asset_delete", 0, asParams)
                trace.endTask(0, asParams)
            } else if (response is KtorfitResponse.Error) {
                val error = response.error
                result.accept(FlutterResponse.getError(error.message))
                // The error message is added to the same map passed to both trace end calls.
                asParams["error_msg"] = error.message ?: ""
                trace.endChildSpan("span_asset_delete", -100, asParams)
                trace.endTask(-100, asParams)
            }
        }
    }

    /**
     * Adds bucket and token parameters to the caller's map, builds the EagleEye-UserData header,
     * and launches the call on the manager's unconfined scope. It returns before the request
     * finishes, and the result comes back only through callBack.
     */
    private fun requestAsync(
        path: String,
        params: MutableMap<String, Any?>,
        callBack: RequestCallBack<Response<JsonElement>>,
        wpkUserData: KmpWpkUserData,
        headers: Map<String, String> = emptyMap(),
        chid: String = RequestIdGenerator.generate(),
        timeout: Int = 25000
    ) {
        val manager = CommonRequestManager
        val host = AssetHostProvider.host
        params["bucket"] = AppInfo.getBucket()
        manager.setUpTokenParam(params, chid)
        // Example: product "assets_file_manage" and chid "c1" give
        // "product=assets_file_manage&chid=c1", then "&" and the user-data value.
        var userDataHeader = "product=${params["product"] ?: ""}&chid=$chid"
        // If reading headerValue throws, the header keeps only product and chid.
        try {
            userDataHeader = userDataHeader + "&" + wpkUserData.headerValue
        } catch (e: Throwable) {
            // the user data part of the header is optional
        }
        val startTime = System.currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())
        val allHeaders = mutableMapOf("EagleEye-UserData" to userDataHeader)
        // Caller headers are merged last, so they can replace EagleEye-UserData.
        allHeaders.putAll(headers)
        manager.unconfinedScope.launch {
            val url = manager.getUrl(host, path, chid)
            try {
                val json = manager.requestJsonString(url, params, allHeaders, timeout)
                // A null or empty body reports -100; any throw, including a decode failure,
                // reports -200. The stats call runs after the callback in every branch.
                if (!json.isNullOrEmpty()) {
                    val response = appJson().decodeFromString(Response.serializer(JsonElement.serializer()), json)
                    callBack.onSuccess(response)
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid, path, params["product"]?.toString(),
                        response.code ?: 0, response.message, response.code == 0,
                        System.currentTimeMillis() - startTime
                    )
                } else {
                    callBack.onFailure(-100, "chid: $chid error:$json")
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid, path, params["product"]?.toString(),
                        -100, json, false,
                        System.currentTimeMillis() - startTime
                    )
                }
            } catch (e: Throwable) {
                callBack.onFailure(-200, "chid: $chid ${e.message}")
                CommonRequestUTHelper.statCommonApiResponse(
                    chid, path, params["product"]?.toString(),
                    -200, e.message, false,
                    System.currentTimeMillis() - startTime
                )
            }
        }
    }

    /**
     * Ktorfit variant that sends no extra headers; an Error becomes code -100 carrying the error's
     * message.
     */
    private fun request(paramObject: MutableMap<String, Any?>, result: RequestCallBack<Response<JsonElement>>) {
        scope.launch {
            val chid = RequestIdGenerator.generate()
            paramObject["chid"] = chid

            val service = AssetKtorfitServiceCreator.createService()
            val response = service.requestDeleteFile(chid, paramObject)

            when (response) {
                is KtorfitResponse.Success -> {
                    result.onSuccess(response.data)
                }
                is KtorfitResponse.Error -> {
                    result.onFailure(-100, response.error.message)
                }
            }
        }
    }
}
