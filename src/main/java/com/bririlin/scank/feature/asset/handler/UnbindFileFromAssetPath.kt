/*
 * Sends an unbind request for a file and reports the outcome to callBack on the main thread. When
 * cmsUseKtorfit() is true, the Ktorfit service makes the call. Otherwise the common request
 * manager posts the map as JSON on its unconfined scope, and UnbindFileCallback turns that result
 * into a KtorfitResponse or an exception, which the outer catch turns into an error. paramObject
 * is mutated along the way, and after a success the same map is passed to clearParentAssetName.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.serialization.json.JsonElement
import app.network2.AppInfo
import network.RequestIdGenerator
import app.config2.defaultJson

internal suspend fun unbindFileFromAssetPath(
    paramObject: MutableMap<String, Any?>,
    callBack: ValueCallback2<Response<JsonElement>?>?,
) {
    // The try/catch wraps only the common-request branch, so an exception from the Ktorfit call
    // propagates out of this function instead of becoming KtorfitResponse.Error.
    val response = if (cmsUseKtorfit()) {
        val chid = RequestIdGenerator.generate()
        // The generated chid goes both into the body map and, as a separate argument, to the
        // service call.
        paramObject["chid"] = chid
        AssetKtorfitServiceCreator.createService().requestUnbindFileFromAsset(chid, paramObject)
    } else try {
        // Bridges the callback-based common request into the coroutine
        suspendCoroutine<KtorfitResponse<Response<JsonElement>>> { continuation ->
            val path = if (AppInfo.product == AppProduct.YESCAN) {
                "/api/assets/x/unbind"
            } else {
                "/api/K0lNv1MUqGbGLGX/h7oj88e7utBiPeq"
            }
            // Every onFailure resumes with an exception, which the catch at the end of this branch
            // converts to KtorfitResponse.error.
            val requestCallback = UnbindFileCallback(continuation)
            val chid = RequestIdGenerator.generate()

            val baseUrl = AssetHostProvider.host
            // This writes into the caller's map, so "bucket" and the token params added next are
            // also present when clearParentAssetName runs later.
            paramObject["bucket"] = AppInfo.channel
            CommonRequestManager.setUpTokenParam(paramObject, chid)
            // With product "doc" this yields "product=doc&chid=<chid>", and a missing product
            // gives "product=&chid=<chid>".
            val param = "product=${paramObject["product"] ?: ""}&chid=$chid"

            val body: Map<String, Any?> = paramObject
            val startTime = System.currentTimeMillis()

            CommonRequestUTHelper.statCommonApiRequest(
                chid,
                path,
                paramObject["product"]?.toString()
            )
            val headers = mutableMapOf<String, String>(
                "EagleEye-UserData" to param
            ).apply { putAll(mapOf()) }

            // The continuation is resumed from inside this launched coroutine, so suspendCoroutine
            // stays suspended until the request returns or throws.
            CommonRequestManager.unconfinedScope.launch {
                val url = CommonRequestManager.getUrl(baseUrl, path, chid)
                try {
                    val requestData = CommonRequestManager.requestJsonString(url, body, headers, 25000)
                    // Null or empty text is reported as failure code -100, while any throw,
                    // including a decode error, reaches the catch as -200.
                    if (!requestData.isNullOrEmpty()) {
                        val response =
                            defaultJson().decodeFromString(Response.serializer(JsonElement.serializer()), requestData)
                        // This resumes as success whatever response.code holds. Only the stat
                        // below treats code 0 as success, and it reports a null code as 0.
                        requestCallback.onSuccess(response)

                        CommonRequestUTHelper.statCommonApiResponse(
                            chid,
                            path,
                            paramObject["product"]?.toString(),
                            response.code ?: 0,
                            response.message,
                            response.code == 0,
                            System.currentTimeMillis() - startTime,
                        )
                    } else {
                        requestCallback.onFailure(-100, "chid: $chid error:$requestData")
                        CommonRequestUTHelper.statCommonApiResponse(
                            chid,
                            path,
                            paramObject["product"]?.toString(),
                            -100,
                            requestData,
                            false,
                            System.currentTimeMillis() - startTime,
                        )
                    }
                } catch (e: Throwable) {
                    requestCallback.onFailure(-200, "chid: $chid ${e.message}")
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid,
                        path,
                        paramObject["product"]?.toString(),
                        -200,
                        e.message,
                        false,
                        System.currentTimeMillis() - startTime,
                    )
                }

            }
        }
    } catch (e: Throwable) {
        KtorfitResponse.error(e)
    }
    // Any other KtorfitResponse subtype falls into the empty branch, so callBack is never invoked
    // for it.
    when (response) {
        is KtorfitResponse.Success -> {
            val resultData = response.data
            // 成功
            withContext(Dispatchers.Main) {
                // The callback runs on Main. Cleanup runs afterwards on IO and only after a
                // success, so a failed unbind never calls clearParentAssetName.
                deliverUnbindResult(callBack, resultData)
            }
            withContext(Dispatchers.IO) {
                clearParentAssetName(paramObject)
            }
        }
        is KtorfitResponse.Error -> {
            // 失败
            withContext(Dispatchers.Main) {
                deliverUnbindFailure(callBack)
            }
        }
        else -> {}
    }
}
