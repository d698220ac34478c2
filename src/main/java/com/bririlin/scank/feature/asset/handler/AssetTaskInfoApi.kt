/*
 * Fetches asset task info and hands the result to a RequestCallBack, choosing between two
 * transports at call time. When cmsUseKtorfit() is true, a generated Ktorfit service makes the
 * call on this object's IO scope. Otherwise the method builds the URL, token parameters and
 * tracing header itself, fetches a JSON string and decodes it. Only that second path reports
 * request and response statistics through CommonRequestUTHelper. Both paths write into the
 * caller's params map, so it must be mutable and should not be shared by concurrent calls.
 */
package com.bririlin.scank.feature.asset.handler

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.scank.feature.asset.model.TaskInfoData
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.AssetRequestService
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import kotlinx.coroutines.launch

object AssetTaskInfoApi {
    /**
     * This scope belongs to the object and runs the Ktorfit requests, so their callbacks run on it
     * rather than on the caller's thread.
     */
    private val ioScope = createIoScope()

    @JvmStatic
    fun requestTaskInfo(
        params: MutableMap<String, Any?>,
        resultListener: RequestCallBack<Response<TaskInfoData>>
    ) {
        val useKtorfit = cmsUseKtorfit()

        if (useKtorfit) {
            ioScope.launch {
                val chid = RequestIdGenerator.generate()
                // The same chid is passed both as an explicit argument and inside params.
                params["chid"] = chid
                val service = AssetKtorfitServiceCreator.createService()
                val result = service.requestTaskInfo(chid, params)
                when (result) {
                    is KtorfitResponse.Success -> {
                        resultListener.onSuccess(result.data)
                    }

                    is KtorfitResponse.Error -> {
                        // Ktorfit errors are reported with code -1, which keeps them apart from
                        // the -100 and -200 codes used by the other path.
                        resultListener.onFailure(-1, result.error.message)
                    }
                }
            }
        } else {
            // The endpoint path depends on the product: YESCAN uses the first path, and every
            // other product uses the second.
            val api = if (AppInfo.getProduct() == AppProduct.YESCAN) {
                "api/assets/x/task/info"
            } else {
                "/api/qmWAqnZ0zgh7HAh/jr3jeUggki8b7aC"
            }
            val requestHeaderParams: Map<String, String> =
                emptyMap()

            val chid: String = RequestIdGenerator.generate()
            val host: String = AssetHostProvider.getHost()

            params["bucket"] = AppInfo.getChannel()
            // Adds token parameters tied to this chid, so the chid must already exist when this is
            // called.
            CommonRequestManager.setUpTokenParam(params, chid)

            // A missing product becomes an empty string, so with chid abc the header value is
            // product=&chid=abc.
            val userData = "product=" + (params["product"] ?: "") + "&chid=" + chid

            // The start time is taken before the launch, so reported durations include the time
            // spent waiting to be scheduled.
            val startTime = System.currentTimeMillis()
            CommonRequestUTHelper.statCommonApiRequest(
                chid,
                api,
                params["product"]?.toString()
            )

            val headers: MutableMap<String, String> =
                mutableMapOf()
            headers.put("EagleEye-UserData", userData)
            headers.putAll(requestHeaderParams)

            CommonRequestManager.unconfinedScope.launch {
                val url: String = CommonRequestManager.getUrl(host, api, chid)
                var s: String?
                try {
                    // 25000 is passed as the timeout. Any exception thrown here is reported as
                    // code -200, and the method stops before decoding.
                    s = CommonRequestManager.requestJsonString(url, params, headers, 25000)
                } catch (e: Throwable) {
                    resultListener.onFailure(-200, "chid: $chid ${e.message}")
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid, api, params["product"]?.toString(),
                        -200, e.message, false, System.currentTimeMillis() - startTime
                    )
                    return@launch
                }

                try {
                    // A null or empty body counts as failure -100 and is never handed to the
                    // decoder.
                    if (s == null || s.isEmpty()) {
                        resultListener.onFailure(-100, "chid: $chid error:$s")
                        CommonRequestUTHelper.statCommonApiResponse(
                            chid, api, params["product"]?.toString(),
                            -100, s, false, System.currentTimeMillis() - startTime
                        )
                    } else {
                        val json = ServiceLazyHolder.primaryStore
                        val responseArg = json.decodeFromString(Response.serializer(TaskInfoData.serializer()), s)
                        resultListener.onSuccess(responseArg)
                        // Statistics record the server code, with 0 used when the response carries
                        // none.
                        val code: Int = responseArg.code ?: 0
                        CommonRequestUTHelper.statCommonApiResponse(
                            chid, api, params["product"]?.toString(),
                            code, responseArg.message, responseArg.code == 0,
                            System.currentTimeMillis() - startTime
                        )
                    }
                } catch (e: Throwable) {
                    // Decoding errors use the same -200 code as transport errors, so only the
                    // message tells them apart.
                    resultListener.onFailure(-200, "chid: $chid ${e.message}")
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid, api,
                        params["product"]?.toString(), -200, e.message, false,
                        System.currentTimeMillis() - startTime
                    )
                }
            }
        }
    }
}
