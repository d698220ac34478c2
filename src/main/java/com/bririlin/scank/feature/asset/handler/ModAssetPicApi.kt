/*
 * Sends an asset picture-modify request, delivers the server's reply to a callback and records the
 * call in trace spans. request writes defaults and a freshly generated chid into the caller's map,
 * opens a trace, a root span and a child span, then continues on a lazily created IO scope.
 * Depending on cmsUseKtorfit, it either runs a hand-built JSON request bridged into a coroutine or
 * calls a Ktorfit service, and both paths yield a KtorfitResponse. When the server returns code 0,
 * entries from params["files"] are saved to AssetRepository2; in both outcomes the callback runs
 * and both spans are closed.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.AssetPictureData
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import app.config2.ServiceLazyHolder
import app.coroutine.AppScopeHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.AssetInfo2
import app.network2.AppInfo
import network.RequestIdGenerator
import app.provider.AssetRepository2
import trace.ServiceLocator
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object ModAssetPicApi {
    /**
     * Compared with the server's result code and also used as the span status when the transport
     * succeeds.
     */
    private const val SUCCESS_CODE = 0

    /**
     * Created on the first call to request and shared by all later calls.
     */
    private val ioScope by lazy { createIoScope() }

    @JvmStatic
    fun request(
        params: MutableMap<String, Any?>,
        result: ValueCallback2<Response<AssetInfo2>>
    ) {
        // Only a missing key gets the default; a key present with a null value stays null and
        // later becomes an empty product in the EagleEye header.
        if (!params.containsKey("product")) params["product"] = "assets_file_manage"

        val spanNameChild = "span_asset_edit_trace"
        val spanNameGrand = "span_asset_image_modify"
        val spanNameParent = "span_asset_edit_root"

        val parentSpanId = RequestIdGenerator.nextId()
        val tracer = ServiceLocator.getTracer()
        // The trace is started under a freshly generated id, before the root span started
        // below.
        tracer.startTrace(spanNameChild, parentSpanId)

        tracer.startRootSpan(spanNameParent)
        val traceParams = DeleteAssetsApi.instance.buildParams(params)
        // dim_1 carries parentId as a string, or an empty string when the key is missing or null.
        traceParams["dim_1"] = params["parentId"]?.toString() ?: ""
        tracer.startChildSpan(spanNameGrand, spanNameParent, traceParams)

        // 设置chid参数
        val chid = RequestIdGenerator.nextId()
        // dim_2 is added only after startChildSpan has been called, so among the tracer calls only
        // the end calls are passed a map holding it.
        traceParams["dim_2"] = chid
        // 构造请求参数
        params["chid"] = chid

        ioScope.launch {
            // Defined here but run only after a response with code 0 arrives; it reads
            // params["files"] at that later moment.
            val modifyAssetPictureInfo: suspend CoroutineScope.() -> Unit = {
                if (params.containsKey("files")) {
                    // A "files" value that is not a List saves nothing; an empty list still calls
                    // savePictures with an empty list.
                    val filesArray = params["files"] as? List<*>

                    if (filesArray != null) {
                        // 构建AssetPictureData对象列表
                        val pictureList = mutableListOf<AssetPictureData>()

                        for (i in filesArray.indices) {
                            val currentElement = filesArray[i]

                            // 类型转换为Map（JSON对象在Kotlin中通常表示为Map）
                            val fileObj = currentElement as? Map<*, *>

                            // 提取字段值并处理null情况
                            val fid = fileObj?.get("fid")?.toString()
                            val url = fileObj?.get("url")?.toString()
                            // Example: an element {"fid": 7, "url": "u"} yields fid "7", url "u"
                            // and name "<next id>.jpg"; a non-Map element gives null fid and url
                            // plus a generated name.
                            val fileName = fileObj?.get("name")?.toString()
                                ?: "${RequestIdGenerator.nextId()}.jpg" // 默认后缀.jpg

                            // 创建AssetPictureData实例并添加到列表
                            val assetPicData = AssetPictureData(
                                fid = fid,
                                url = url,
                                name = fileName
                            )

                            pictureList.add(assetPicData)
                        }

                        // 保存到仓库
                        AssetRepository2.savePictures(pictureList)
                    }
                }
            }

            // Either branch produces a KtorfitResponse, so the result handling below does not
            // depend on which transport was used.
            val response: KtorfitResponse<Response<AssetInfo2>> = if (!cmsUseKtorfit()) {
                try {
                    // Bridges the callback API into this coroutine: onFailure resumes with an
                    // exception, which is rethrown here and turned into KtorfitResponse.error by
                    // the catch below.
                    suspendCoroutine<KtorfitResponse<Response<AssetInfo2>>> { con ->
                        val callBack = object : RequestCallBack<Response<AssetInfo2>> {
                            override fun onFailure(code: Int, msg: String?) {
                                con.resumeWithException(Exception(msg))
                            }

                            override fun onSuccess(data: Response<AssetInfo2>) {
                                con.resume(KtorfitResponse.success(data))
                            }
                        }

                        // The path depends on the app product reported by AppInfo.
                        val urlPath = if (AppInfo.getProduct() == AppProduct.YESCAN) {
                            "/api/assets/x/modify/pic"
                        } else {
                            "/api/qmWAqnZ0zgh7HAh/e2oaJIMLsriPP6D"
                        }
                        val requestManager = CommonRequestManager
                        // 获取请求主机地址
                        val baseUrl: String = AssetHostProvider.instance.getHost()
                        // 设置存储参数
                        params["bucket"] = AppInfo.getChannel()
                        // Called after bucket is set, so the map it receives already holds
                        // product, chid and bucket.
                        requestManager.setUpTokenParam(params, chid)
                        // Example: product "assets_file_manage" and chid 42 give
                        // "product=assets_file_manage&chid=42".
                        val eagleEyeData = "product=${params["product"] ?: ""}&chid=$chid"
                        val requestTime = System.currentTimeMillis()
                        // Records the request start; requestTime is used below to compute the cost
                        // of each response.
                        CommonRequestUTHelper.statCommonApiRequest(
                            chid,
                            urlPath,
                            params["product"]?.toString()
                        )

                        val requestOptions = mutableMapOf<String, String>(
                            "EagleEye-UserData" to eagleEyeData,
                        )
                        requestOptions.putAll(emptyMap())

                        // The suspendCoroutine block returns right after this launch, and the IO
                        // coroutine stays suspended until one of the callback methods resumes it.
                        requestManager.unconfinedScope.launch {
                            val url = requestManager.getUrl(baseUrl, urlPath, chid)
                            kotlin.runCatching {
                                val response = requestManager.requestJsonString(
                                    url, params, requestOptions, timeout = 120000
                                )
                                // A null or empty body is reported as failure code -100 together
                                // with the chid.
                                if (!response.isNullOrEmpty()) {
                                    val t =
                                        ServiceLazyHolder.primaryStore.decodeFromString(
                                            Response.serializer(AssetInfo2.serializer()),
                                            response
                                        )
                                    callBack.onSuccess(t)

                                    // A null server code is reported as code 0 with success false.
                                    CommonRequestUTHelper.statCommonApiResponse(
                                        chid = chid,
                                        path = urlPath,
                                        product = params["product"]?.toString(),
                                        code = t.code ?: 0,
                                        msg = t.message,
                                        success = t.code == 0,
                                        cost = System.currentTimeMillis() - requestTime
                                    )
                                } else {
                                    callBack.onFailure(-100, "chid: $chid error:$response")

                                    CommonRequestUTHelper.statCommonApiResponse(
                                        chid = chid,
                                        path = urlPath,
                                        product = params["product"]?.toString(),
                                        code = -100,
                                        msg = response,
                                        success = false,
                                        cost = System.currentTimeMillis() - requestTime
                                    )
                                }
                            }.onFailure {
                                // Any exception thrown while building the URL, sending the request
                                // or decoding the body is reported as code -200.
                                callBack.onFailure(-200, "chid: $chid ${it.message}")

                                CommonRequestUTHelper.statCommonApiResponse(
                                    chid = chid,
                                    path = urlPath,
                                    product = params["product"]?.toString(),
                                    code = -200,
                                    msg = it.message,
                                    success = false,
                                    cost = System.currentTimeMillis() - requestTime
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Covers the exception passed to resumeWithException as well as any other
                    // throwable raised inside the bridge.
                    KtorfitResponse.error(e)
                }
            } else {
                // Uses the same 120000 timeout value as the hand-built request.
                val service = AssetKtorfitServiceCreator.createService(120000)
                service.requestModAssetPic(chid, params)
            }
            // 处理成功和失败的结果
            when (response) {
                is KtorfitResponse.Success -> {
                    val t = response.data

                    // The picture-saving block is launched on the Main dispatcher only when the
                    // server reports a zero result code.
                    if (t.code == SUCCESS_CODE) {
                        AppScopeHolder.scope.launch(Dispatchers.Main, block = modifyAssetPictureInfo)
                    }
                    // The callback gets the decoded response whatever its code; it and the save
                    // block are separate launches, so this code enforces no order between them.
                    AppScopeHolder.scope.launch {
                        result.onReceiveValue(t)
                    }

                    // Spans are closed with SUCCESS_CODE whenever a response was received, even if
                    // the server's code is not 0.
                    tracer.endChildSpan(spanNameGrand, SUCCESS_CODE, traceParams)
                    tracer.endRootSpan(SUCCESS_CODE, traceParams)
                }

                is KtorfitResponse.Error -> {
                    val error = response.error
                    // Failures reported as -100 and as -200 are both passed on as code -100; the
                    // message keeps the original text, such as "chid: 42 error:".
                    val cusResponse = Response<AssetInfo2>(
                        code = -100,
                        message = error.message
                    )
                    // Pictures from "files" are not saved because the request failed.
                    AppScopeHolder.scope.launch {
                        result.onReceiveValue(cusResponse)
                    }

                    // The error text is added to the trace map before both spans are closed with
                    // -100.
                    traceParams["error_msg"] = error.message ?: ""
                    tracer.endChildSpan(spanNameGrand, -100, traceParams)
                    tracer.endRootSpan(-100, traceParams)
                }
            }
        }
    }
}
