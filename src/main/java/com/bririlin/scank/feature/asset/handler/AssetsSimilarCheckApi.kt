/*
 * Sends a similar-asset check request and passes the result to a callback. request fills in a
 * default product, then, on a lazily created IO scope, picks one of two paths based on
 * cmsUseKtorfit(). One path wraps a callback-based JSON request in a suspended KtorfitResponse;
 * the other calls a generated service. Either way the outcome is delivered on the default scope,
 * with null on error. The caller's params map is changed in place, so the caller sees the added
 * keys afterwards.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.SimilarAssetsData
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import app.network2.AppInfo
import network.RequestIdGenerator

object AssetsSimilarCheckApi {

    /**
     * Scope on which the callback is invoked, for both success and error.
     */
    val scope = createDefaultScope()
    /**
     * The IO scope is created only when the first request reads value.
     */
    private val lazyScope = lazy { createIoScope() }

    @JvmStatic
    fun request(
        params: MutableMap<String, Any?>,
        callBack: ValueCallback2<SimilarAssetsData>?
    ) {
        // A key that is present with a null value is kept; userData then writes it as an empty
        // string, giving "product=&chid=...".
        if (!params.containsKey("product")) {
            params["product"] = "assets_file_manage"
        }
        lazyScope.value.launch {
            // The path is chosen again on every call.
            val response = if (!cmsUseKtorfit()) {
                // Legacy request path: bridges the callback-based request into a KtorfitResponse
                try {
                    // Suspends until the request callback runs. onSuccess resumes with a success
                    // response. onFailure resumes with an exception, which the outer catch turns
                    // into an error response.
                    suspendCoroutine<KtorfitResponse<Response<SimilarAssetsData>>> { callback ->
                        val requestCallBack = object : RequestCallBack<Response<SimilarAssetsData>> {
                            override fun onSuccess(data: Response<SimilarAssetsData>) {
                                callback.resume(KtorfitResponse.success(data))
                            }

                            // For example, code -100 with message "chid: c error:" produces an
                            // Exception whose message is "-100 chid: c error:".
                            override fun onFailure(code: Int, message: String?) {
                                callback.resumeWithException(Exception("$code $message"))
                            }
                        }
                        val extraReqHeaders = emptyMap<String, String>()
                        // One chid links the token params, URL, header and stats of a single
                        // request.
                        val chid = RequestIdGenerator.generate()
                        val host = AssetHostProvider.instance.getHost()
                        val path = "/api/qmWAqnZ0zgh7HAh/K4gegGOSmHnHGvQ"
                        // bucket is added only on this path; the other path adds chid instead.
                        params["bucket"] = AppInfo.currentBucket()
                        CommonRequestManager.setUpTokenParam(params, chid)
                        // For example, product assets_file_manage and chid c give
                        // "product=assets_file_manage&chid=c".
                        val userData = "product=${params["product"] ?: ""}&chid=$chid"
                        val startTime = System.currentTimeMillis()
                        CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())
                        val headers = mutableMapOf("EagleEye-UserData" to userData)
                        headers.putAll(extraReqHeaders)
                        // The request runs in its own launch, so this block returns at once and
                        // the outer coroutine stays suspended until a callback resumes it.
                        CommonRequestManager.unconfinedScope.launch {
                            val url = CommonRequestManager.getUrl(host, path, chid)
                            try {
                                val result = CommonRequestManager.requestJsonString(url, params, headers, 25000)
                                // A null or empty body counts as failure with code -100. Any other
                                // body is decoded as a Response wrapping SimilarAssetsData.
                                if (result != null && result.isNotEmpty()) {
                                    val data = ServiceLazyHolder.json().decodeFromString(
                                        Response.serializer(SimilarAssetsData.serializer()),
                                        result
                                    )
                                    // Any decoded body resumes as success, even one with a nonzero
                                    // code. Only the stats record success, and only when code is
                                    // 0; a null code is reported as 0.
                                    requestCallBack.onSuccess(data)
                                    CommonRequestUTHelper.statCommonApiResponse(
                                        chid,
                                        path,
                                        params["product"]?.toString(),
                                        data.code ?: 0,
                                        data.message,
                                        data.code == 0,
                                        System.currentTimeMillis() - startTime
                                    )
                                } else {
                                    requestCallBack.onFailure(-100, "chid: $chid error:$result")
                                    CommonRequestUTHelper.statCommonApiResponse(
                                        chid,
                                        path,
                                        params["product"]?.toString(),
                                        -100,
                                        result,
                                        false,
                                        System.currentTimeMillis() - startTime
                                    )
                                }
                            } catch (e: Throwable) {
                                // Anything thrown while building the URL, requesting or decoding
                                // is reported as code -200.
                                requestCallBack.onFailure(-200, "chid: $chid ${e.message}")
                                CommonRequestUTHelper.statCommonApiResponse(
                                    chid,
                                    path,
                                    params["product"]?.toString(),
                                    -200,
                                    e.message,
                                    false,
                                    System.currentTimeMillis() - startTime
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Turns the resumed exception into an error response, so the when below has
                    // only two cases.
                    KtorfitResponse.error(e)
                }
            } else {
                // The chid is passed both as an argument and inside params.
                val chid = RequestIdGenerator.generate()
                params["chid"] = chid
                AssetKtorfitServiceCreator.createService().requestSimilarAssets(
                    chid,
                    params,
                )
            }
            // Success passes the inner data of the Response wrapper. Error passes null, with no
            // code or message.
            when (response) {
                is KtorfitResponse.Success -> {
                    val data = response.data
                    // If callBack is null, nothing is delivered on either branch.
                    scope.launch {
                        callBack?.onReceiveValue(data.data)
                    }
                }

                is KtorfitResponse.Error -> {
                    scope.launch {
                        callBack?.onReceiveValue(null)
                    }
                }
            }
        }
    }

}
