/*
 * Sends a supply-picture request for a card asset on an IO coroutine, wrapped in a trace with a
 * root span and one child span. Depending on cmsUseKtorfit, it goes through a Ktorfit service or
 * through CommonRequestManager, whose callback is bridged into a coroutine, and both paths end in
 * a KtorfitResponse. The caller's callback then receives either the server response or a code -100
 * response on the main dispatcher. The trace is closed with the matching code afterwards.
 */
package com.bririlin.scank.feature.asset.handler

import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.IdAllocator
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import app.deeplink2.DeepLinkFacade
import app.deeplink2.EventDispatcher
import trace.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * 卡片资产-补充图片 api
 */
object SupplyAssetPicApi {
    const val DEFAULT_ORDER = 0
    private val scope = createMainScope()
    /**
     * The IO scope is created on the first request and reused afterwards.
     */
    private val lazyScope = lazy { createIoScope() }

    @JvmStatic
    fun request(params: MutableMap<String, Any>, result: ValueCallback2<Response<AssetItem>>) {
        // A product set by the caller is kept, otherwise the default is written into the caller's
        // map, and the product also feeds the Ktorfit header.
        if (!params.containsKey("product")) {
            params["product"] = "assets_file_manage"
        }

        val traceId = RequestIdGenerator.generate()
        val trace = ServiceLocator.getService()
        trace.startTrace("span_asset_edit_trace", traceId)
        trace.startRootSpan("span_asset_edit_root")
        // ut holds the trace parameters built from params, is attached to the child span and later
        // gets error_msg on failure.
        val ut = DeleteAssetsApi.instance.buildParams(params)
        val spanId = "span_asset_supply_image"
        trace.addChildSpan(spanId, "span_asset_edit_root", ut)

        val userData = KmpWpkUserData()
        userData.traceId = traceId
        userData.traceName = "span_asset_edit_trace"
        userData.spanName = spanId
        userData.spanId = spanId

        // One chid identifies the request in both paths, and the Ktorfit branch also copies it
        // into params and the header.
        val chid = RequestIdGenerator.generate()
        lazyScope.value.launch {
            val response = if (cmsUseKtorfit()) {
                // 使用 ktorfit 请求
                params["chid"] = chid
                // Both paths use a 60 000 ms timeout.
                val service = AssetKtorfitServiceCreator.createService(60 * 1000L)
                val header = userData.getHeaderMap(chid, params["product"]?.toString())
                service.requestSupplyPic(chid, params, header)
            } else {
                try {
                    // suspendCoroutine waits until RequestCallBack fires, and onFailure resumes
                    // with an exception carrying the code and message, which the catch turns into
                    // an error response.
                    suspendCoroutine<KtorfitResponse<Response<AssetItem>>> {cont ->
                            val path = when (AppInfo.product) {
                                AppProduct.YESCAN -> "/api/assets/x/supply/pic"
                                else -> "/api/qmWAqnZ0zgh7HAh/VhwTbdWDd1WpFr6"
                            }
                            val callback = object : RequestCallBack<Response<AssetItem>> {
                                override fun onFailure(result: Int, failMsg: String?) {
                                    cont.resumeWithException(Exception("${result} ${failMsg}"))
                                }

                                override fun onSuccess(data: Response<AssetItem>) {
                                    cont.resume(KtorfitResponse.success(data))
                                }
                            }
                            val customHost = emptyMap<String, String>()
                            CommonRequestManager.requestAsync(chid = chid, host = AssetHostProvider.instance.getHost(), path = path, params = params, extHeader = customHost, timeout = 60 * 1000, wpkUserData = userData, callBack = callback)
                        }
                } catch (e: Throwable) {
                    KtorfitResponse.error(e)
                }
            }
            when (response) {
                is KtorfitResponse.Error -> {
                    val msg = response.error.message
                    withContext(Dispatchers.Main) {
                        // Failures reach the caller as code -100 with the exception message,
                        // before the trace is closed with -100.
                        result.onReceiveValue(Response(code = -100, message = msg))
                    }
                    ut["error_msg"] = msg ?: ""
                    trace.endChildSpan(spanId, -100, ut)
                    trace.endTask(-100, ut)
                }
                is KtorfitResponse.Success -> {
                    val resData = response.data
                    withContext(Dispatchers.Main) {
                        // On success, the modification event and dispatch run on the main thread
                        // before the caller sees the data.
                        DeepLinkFacade.sendEvent("UCEVT_Global_SelsaRaModified", emptyMap())
                        EventDispatcher.dispatch(IdAllocator.constantIdG)
                        result.onReceiveValue(resData)
                    }
                    // The trace ends with code 0 only after the caller's callback has returned.
                    trace.endChildSpan(spanId, 0, ut)
                    trace.endTask(0, ut)
                }
            }
        }
    }
}
