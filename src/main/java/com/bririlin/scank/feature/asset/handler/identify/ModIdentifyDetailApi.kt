/*
 * Sends one identify-detail request to the asset host and returns the decoded result through a
 * callback. It edits the caller's params map, generates a request id, and uses that id for the
 * token setup, the URL, the tracking header and every stat call. The request and decoding run
 * inside a coroutine launched on CommonRequestManager.unconfinedScope. On success the callback
 * gets the decoded body tagged as remote; otherwise it gets a Response holding only an error code
 * and a message.
 */
package com.bririlin.scank.feature.asset.handler.identify

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.IdentifyResult
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import app.network2.AppInfo
import network.RequestIdGenerator

internal object ModIdentifyDetailApi {

    @JvmStatic
    fun queryModIdentifyDetail(params: MutableMap<String, Any?>, callBack: ValueCallback2<Response<List<IdentifyResult>>>) {
        // The caller's map is changed in place: "cache" is dropped here and "bucket" plus token
        // fields are added below, so a reused map keeps those changes.
        params.remove("cache")
        val listener = object : RequestCallBack<Response<List<IdentifyResult>>> {
            override fun onFailure(resultCode: Int, reason: String?) {
                callBack.onReceiveValue(Response(code = resultCode, message = reason))
            }

            override fun onSuccess(data: Response<List<IdentifyResult>>) {
                data.source = "remote"
                callBack.onReceiveValue(data)
            }
        }
        val uploadFileMap = emptyMap<String, String>()
        val chid = RequestIdGenerator.generate()
        val mHost = AssetHostProvider.getHost()
        params["bucket"] = AppInfo.getChannel()
        CommonRequestManager.setUpTokenParam(params, chid)
        // A missing or null product becomes empty: product "x1" gives "product=x1&chid=<chid>",
        // and no product gives "product=&chid=<chid>".
        val eagleUserData = "product=${params["product"] ?: ""}&chid=${chid}"
        // Taken before the launch, so the reported duration covers scheduling, the request,
        // decoding and the callback that runs before each stat call.
        val startTime = System.currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, "/api/jW4oyhOdjJaGjLS/t3We67SKX1h6cZ8", params["product"]?.toString())
        val headerMap = mutableMapOf<String, String>("EagleEye-UserData" to eagleUserData).apply {
            putAll(uploadFileMap)
        }
        CommonRequestManager.unconfinedScope.launch {
            val url = CommonRequestManager.getUrl(mHost, "/api/jW4oyhOdjJaGjLS/t3We67SKX1h6cZ8", chid)
            try {
                val content = CommonRequestManager.requestJsonString(url, params, headerMap, 25000)
                // A null or empty body counts as failure with code -100; any exception from the
                // request or decoding lands in the catch with code -200.
                if (!content.isNullOrEmpty()) {
                    val data = ServiceLazyHolder.getPrimaryStore()
                        .decodeFromString(Response.serializer(ListSerializer(IdentifyResult.serializer())), content)
                    listener.onSuccess(data)
                    // The callback gets the body even when the server code is non-zero; only this
                    // stat marks it failed. A null code is reported as 0 with success false.
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid,
                        "/api/jW4oyhOdjJaGjLS/t3We67SKX1h6cZ8",
                        params["product"]?.toString(), data.code ?: 0, data.message, data.code == 0,
                        System.currentTimeMillis() - startTime,
                    )
                } else {
                    listener.onFailure(-100, "chid: $chid error:$content")
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid,
                        "/api/jW4oyhOdjJaGjLS/t3We67SKX1h6cZ8",
                        params["product"]?.toString(), -100, content, false, System.currentTimeMillis() - startTime
                    )
                }
            } catch (throwable: Throwable) {
                listener.onFailure(-200, "chid: $chid ${throwable.message}")
                CommonRequestUTHelper.statCommonApiResponse(
                    chid,
                    "/api/jW4oyhOdjJaGjLS/t3We67SKX1h6cZ8",
                    params["product"]?.toString(), -200, throwable.message, false,
                    System.currentTimeMillis() - startTime,
                )
            }
        }
    }
}
