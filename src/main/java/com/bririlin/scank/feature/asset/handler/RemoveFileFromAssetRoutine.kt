/*
 * Deletes a file from an asset through one of two transports chosen by cmsUseKtorfit and turns
 * both into a KtorfitResponse. The Ktorfit branch calls the generated service directly. The other
 * branch suspends on a callback bridge while a request launched in
 * CommonRequestManager.unconfinedScope fetches and decodes the JSON. On success the caller is
 * notified on Main, and then updateAssetNameFromParams runs on AppDispatchers.IO with the same,
 * now modified, parameter map. Any error is reported on Main through notifyRequestEmpty.
 */
package com.bririlin.scank.feature.asset.handler

import app.config2.ServiceLazyHolder
import dispatchers.AppDispatchers
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * removeFileFromAsset 主流程。
 *
 * 先发起删除请求（Ktorfit 或 callback 风格），再按结果在主线程回调；
 * 成功时还会在后台处理本地数据。
 */
internal suspend fun removeFileFromAssetRoutine(
    paramObject: MutableMap<String, Any?>,
    assetCallback: ValueCallback2<Response<JsonElement>>?,
) {
    val response: KtorfitResponse<Response<JsonElement>> = if (cmsUseKtorfit()) {
        val chid = RequestIdGenerator.generateRequestId()
        // The chid is written into the map as well as passed on its own, so the map that later
        // reaches updateAssetNameFromParams carries it.
        paramObject["chid"] = chid
        val service = AssetKtorfitServiceCreator.createService()
        service.requestRemoveFileFromAsset(
            chid,
            paramObject
        )
    } else {
        // 非 Ktorfit 路径是 callback 风格：用 suspendCoroutine 包一层，
        // 把 success/failure 适配为 KtorfitResponse。
        try {
            // Failures passed to resumeWithException by the bridge are rethrown here and turned
            // into KtorfitResponse.error by the surrounding catch, so request failures do not
            // propagate out of this function.
            suspendCoroutine<KtorfitResponse<Response<JsonElement>>> { co ->
                val path = if (AppInfo.getProduct() == AppProduct.YESCAN) {
                    "/api/doc/x/del/file"
                } else {
                    "/api/K0lNv1MUqGbGLGX/wgOsnxfXm537ipK"
                }
                // Each outcome of the launched request calls one of these methods, and the
                // continuation may be resumed only once.
                val bridge = object : RequestCallBack<Response<JsonElement>> {
                    override fun onSuccess(data: Response<JsonElement>) {
                        co.resume(KtorfitResponse.success(data))
                    }

                    override fun onFailure(code: Int, message: String?) {
                        co.resumeWithException(Exception("$code $message"))
                    }
                }
                val headers: Map<String, String> = emptyMap()
                // Within this branch, this chid is used for the token parameters, the URL, the
                // EagleEye header value and every statistics record.
                val chid = RequestIdGenerator.generateRequestId()
                val host = AssetHostProvider.host
                // These writes mutate the caller's map, and updateAssetNameFromParams later receives
                // the same map with bucket and token fields added.
                paramObject["bucket"] = AppInfo.getChannel()
                CommonRequestManager.setUpTokenParam(paramObject, chid)
                // With product "scan" and chid "c1" the value is "product=scan&chid=c1"; a missing
                // product gives "product=&chid=c1".
                val eagleUt = "product=${paramObject["product"] ?: ""}&chid=$chid"
                // The start time is taken before the launch, so the reported duration includes
                // scheduling as well as the network call.
                val startTime = System.currentTimeMillis()
                CommonRequestUTHelper.statCommonApiRequest(chid, path, paramObject["product"]?.toString())
                val requestMap = mutableMapOf<String, String>("EagleEye-UserData" to eagleUt).apply {
                    putAll(headers)
                }
                // The launch returns at once, and suspendCoroutine stays suspended until the
                // bridge resumes it from inside this coroutine.
                CommonRequestManager.unconfinedScope.launch {
                    // 与 CommonRequestManager.requestAsync 相同的请求流程
                    val url = CommonRequestManager.getUrl(host, path, chid)
                    try {
                        // 25000 fills the same slot as requestAsyncRoutine's connectTimeout
                        // parameter.
                        val json = CommonRequestManager.requestJsonString(
                            url, paramObject, requestMap, 25000
                        )
                        if (!json.isNullOrEmpty()) {
                            val resp = ServiceLazyHolder.primaryStore.decodeFromString(
                                Response.serializer(JsonElement.serializer()),
                                json
                            )
                            bridge.onSuccess(resp)
                            // The continuation is resumed before statistics are recorded. A null
                            // resp.code is reported as 0 but with success false, because only a
                            // code of exactly 0 counts as success.
                            CommonRequestUTHelper.statCommonApiResponse(
                                chid, path, paramObject["product"]?.toString(),
                                resp.code ?: 0, resp.message, resp.code == 0,
                                System.currentTimeMillis() - startTime
                            )
                        } else {
                            // -100 marks a null or empty body, so the message ends in "null" or in
                            // nothing.
                            bridge.onFailure(-100, "chid: $chid error:$json")
                            CommonRequestUTHelper.statCommonApiResponse(
                                chid, path, paramObject["product"]?.toString(),
                                -100, json, false, System.currentTimeMillis() - startTime
                            )
                        }
                    } catch (th: Throwable) {
                        // -200 covers both network and decoding exceptions.
                        bridge.onFailure(-200, "chid: $chid ${th.message}")
                        CommonRequestUTHelper.statCommonApiResponse(
                            chid, path, paramObject["product"]?.toString(),
                            -200, th.message, false, System.currentTimeMillis() - startTime
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            KtorfitResponse.error(e)
        }
    }

    // The Main-thread notification comes first, so the callback fires without waiting for the
    // local update on IO.
    if (response is KtorfitResponse.Success) {
        val data = response.data
        withContext(Dispatchers.Main) {
            notifyRequestSuccess(assetCallback, data)
        }

        withContext(AppDispatchers.IO) {
            updateAssetNameFromParams(paramObject)
        }


    } else if (response is KtorfitResponse.Error) {
        // On error the exception detail is dropped; only notifyRequestEmpty is called.
        withContext(Dispatchers.Main) {
            notifyRequestEmpty(assetCallback)
        }

    }
}
