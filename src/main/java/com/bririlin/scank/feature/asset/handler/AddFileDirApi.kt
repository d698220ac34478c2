/*
 * Sends a create-directory request for an asset and hands the outcome back to a MapConsumer as a
 * map. request fills defaults into the caller's param map. On an IO scope it then takes one of two
 * paths: a Ktorfit service call, or a callback request through CommonRequestManager that is
 * bridged into the coroutine with suspendCoroutine. Both paths yield a KtorfitResponse. On success
 * the returned item has its missing source and timestamps filled and is saved to AssetRepository
 * in a separate launch, while the whole response is re-encoded to a map for result. On failure an
 * error map from FlutterResponse is passed instead.
 */
package com.bririlin.scank.feature.asset.handler

import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.scank.feature.asset.model.AssetItem
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import app.coroutine.AppScopeHolder
import app.coroutine.MapConsumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import app.provider.AssetRepository
import app.config2.ServiceLazyHolder
import app.config2.toMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object AddFileDirApi {

    /**
     * Created on the first request and then shared by every later call.
     */
    private val scope by lazy {
        createIoScope()
    }

    /**
     * param is changed in place, since product, chid, bucket and token fields may be added, so the
     * caller's map is altered after the call.
     */
    fun request(param: MutableMap<String, Any>, result: MapConsumer) {
        // A product the caller supplied is kept. The value is read again later for the user-data
        // header and the statistics calls.
        if (!param.containsKey("product")) {
            param["product"] = "assets_file_manage"
        }
        scope.launch {
            // Whichever transport is chosen, the result is a KtorfitResponse, so the when below
            // treats both alike.
            val response: KtorfitResponse<Response<AssetItem>> = if (cmsUseKtorfit()) {
                val chid = RequestIdGenerator.nextId()
                param["chid"] = chid
                val service = AssetKtorfitServiceCreator.createService()
                service.requestAddFileDir(chid, param)
            } else {
                // Callback-based request, bridged into a coroutine
                try {
                    // The coroutine stays suspended until the callback resumes it.
                    // resumeWithException from onFailure is rethrown here and caught below, where
                    // it becomes KtorfitResponse.error.
                    suspendCoroutine<KtorfitResponse<Response<AssetItem>>> { continuation ->
                        val url = if (AppInfo.product == AppProduct.YESCAN) {
                            "/api/assets/x/create/dir/v2"
                        } else {
                            "/api/qmWAqnZ0zgh7HAh/Ae50vwZHeUrwPKT"
                        }
                        val callBack = object : RequestCallBack<Response<AssetItem>> {
                            override fun onFailure(code: Int, message: String?) {
                                continuation.resumeWithException(Exception(message))
                            }

                            override fun onSuccess(data: Response<AssetItem>) {
                                continuation.resume(KtorfitResponse.success(data))
                            }
                        }
                        // These entries are added after the user-data header, so a same-named key
                        // here would replace it.
                        val headers = emptyMap<String, String>()
                        val chid = RequestIdGenerator.nextId()
                        val manager = CommonRequestManager
                        val host = AssetHostProvider.instance.getHost()
                        // bucket and the token parameters are written into param before it is
                        // sent, so they travel with the request body.
                        param["bucket"] = AppInfo.getBucket()
                        manager.setUpTokenParam(param, chid)
                        // With the default product and a chid of 7 this gives
                        // "product=assets_file_manage&chid=7".
                        val userData = "product=${param["product"] ?: ""}&chid=$chid"
                        val startTime = System.currentTimeMillis()
                        CommonRequestUTHelper.statCommonApiRequest(chid, url, param["product"]?.toString())
                        val requestHeaders = mutableMapOf("EagleEye-UserData" to userData)
                        requestHeaders.putAll(headers)
                        // The request runs on the manager's own scope. The continuation above is
                        // resumed from there through the callback.
                        manager.unconfinedScope.launch {
                            val fullUrl = manager.getUrl(host, url, chid)
                            try {
                                // The last argument is 25 * 1000 = 25000.
                                val json = manager.requestJsonString(fullUrl, param, requestHeaders, 25 * 1000)
                                // A null or empty body is reported as failure code -100. A body
                                // that fails to decode throws and ends in the catch with -200.
                                if (!json.isNullOrEmpty()) {
                                    val data = ServiceLazyHolder.primaryStore.decodeFromString(
                                        Response.serializer(AssetItem.serializer()), json
                                    )
                                    // The callback succeeds whatever data.code holds. Only the
                                    // statistics treat code 0 as success, and a null code is
                                    // logged as 0 but flagged as not successful.
                                    callBack.onSuccess(data)
                                    CommonRequestUTHelper.statCommonApiResponse(
                                        chid,
                                        url,
                                        param["product"]?.toString(),
                                        data.code ?: 0,
                                        data.message,
                                        data.code == 0,
                                        System.currentTimeMillis() - startTime
                                    )
                                } else {
                                    callBack.onFailure(-100, "chid: $chid error:$json")
                                    CommonRequestUTHelper.statCommonApiResponse(
                                        chid,
                                        url,
                                        param["product"]?.toString(),
                                        -100,
                                        json,
                                        false,
                                        System.currentTimeMillis() - startTime
                                    )
                                }
                            } catch (e: Throwable) {
                                // Any throwable from building the URL, the request or the decoding
                                // ends here.
                                callBack.onFailure(-200, "chid: $chid ${e.message}")
                                CommonRequestUTHelper.statCommonApiResponse(
                                    chid,
                                    url,
                                    param["product"]?.toString(),
                                    -200,
                                    e.message,
                                    false,
                                    System.currentTimeMillis() - startTime
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Failures reported through onFailure arrive here as exceptions and are turned
                    // into an error response instead of escaping the launch.
                    KtorfitResponse.error(e)
                }
            }
            when (response) {
                is KtorfitResponse.Success -> {
                    val data = response.data
                    // The database write is launched on a separate scope and not awaited, so
                    // result can be called before the item is stored.
                    AppScopeHolder.scope.launch(Dispatchers.IO) {
                        // When the response has no item, nothing is saved, but the response is
                        // still passed to result.
                        data.data?.let {
                            if (it.tabSource == null) {
                                it.tabSource = param["source"]?.toString()
                            }
                            // A zero value counts as missing, the same as null. These three fields
                            // are filled in milliseconds.
                            if (it.lcreatedTime == null || it.lcreatedTime == 0L) {
                                it.lcreatedTime = System.currentTimeMillis()
                            }
                            if (it.lupdatedTime == null || it.lupdatedTime == 0L) {
                                it.lupdatedTime = System.currentTimeMillis()
                            }
                            if (it.viewTime == null || it.viewTime == 0L) {
                                it.viewTime = System.currentTimeMillis()
                            }
                            if (it.updatedTime == null || it.updatedTime == 0L) {
                                // This field and createdTime are filled in seconds, so 5123 ms
                                // becomes 5.
                                it.updatedTime = System.currentTimeMillis() / 1000
                            }
                            if (it.createdTime == null || it.createdTime == 0L) {
                                it.createdTime = System.currentTimeMillis() / 1000
                            }
                            AssetRepository.insertOrUpdateAsset(it)
                        }
                    }
                    // The whole Response is encoded, including code and message, not only the
                    // item.
                    val element = ServiceLazyHolder.primaryStore.encodeToJsonElement(
                        Response.serializer(
                            AssetItem.serializer()
                        ), data
                    )
                    // An element that is not a JSON object yields an empty mutable map rather than
                    // failing.
                    val map = ((element as? JsonObject)?.toMap() ?: LinkedHashMap()).toMutableMap()
                    result.accept(map)
                }
                is KtorfitResponse.Error -> {
                    // Only the exception message is passed on. The numeric codes -100 and -200 are
                    // not passed on here.
                    result.accept(FlutterResponse.getError(response.error.message))
                }
            }
        }
    }
}
