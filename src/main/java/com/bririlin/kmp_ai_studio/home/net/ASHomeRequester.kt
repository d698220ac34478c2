/*
 * Sends POST requests to a host taken from server config and reports the outcome through a
 * RequestCallBack. requestAsyncJson writes the bucket channel and token fields into the caller's
 * params map, builds the URL with the chid query parameter, and posts. Success needs HTTP 200 and
 * a non-empty JSON body. Anything else becomes a failure whose message is prefixed with the chid.
 * setUpTokenParam must run before the post, because it fills in the timestamp, product and token
 * fields.
 */
package com.bririlin.kmp_ai_studio.home.net

import app.network2.AppInfo
import app.network2.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.utils.UrlUtils
import com.bririlin.kmp_ai_studio.http.ServerConfig

object ASHomeRequester {
    private const val AS_HOST = "https://api.example"
    private const val AS_HOST_TEST = "http://api-test.example"
    private const val AS_HOST_PRE = "http://api-pre.example"
    private const val CONNECTION_TIMEOUT = 15000
    private const val READ_TIMEOUT = 25000



    /**
     * Looks the host up by key on every call, so later config changes are picked up.
     */
    fun getHost() = ServerConfig.getHostByKey("cms_as_host")

    /** Property form of getHost() (callers read ASHomeRequester.host). */
    val host
        @JvmName("hostValue") get() = getHost()


    fun getUrl(host:String,path:String, chid: String): String {
     var url= UrlUtils.appendQueryParam(host + path,"chid",chid)
       // The literal starts with "&" because appendQueryParam has already added chid as a query
       // parameter.
       return AppInfo.expand(
            "$url&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndslnmeodprmimtxs"
        )
    }

    /**
     * The one chid, freshly generated per call by default, goes into the URL, the token and any
     * failure message. The params map is mutated in place, so a map passed in by the caller gains
     * bucket, timestamp, product and token.
     */
    fun requestAsyncJson(
        chid: String = RequestIdGenerator.getRequestId(),
        host:String,
        path:String,
        params: MutableMap<String, Any> = mutableMapOf(),
        callBack: RequestCallBack<String>
    ) {
        params["bucket"] = AppInfo.getChannel()
        setUpTokenParam(params, chid)
        DefaultHttpClient.postWithCallback(
            getUrl(host,path,chid),
            params,
            hashMapOf(),
            CONNECTION_TIMEOUT,
            READ_TIMEOUT, object : HttpCallback2 {
                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    callBack.onFailure(errorCode, "chid: $chid $errorMessage")
                }
                override fun onResponse(response: HttpResponse) {
                    val content = response.jsonData
                    // A 200 response with a null or empty body is still reported as a failure,
                    // with errorCode 200.
                    if (200 == response.httpCode && content != null && content.isNotEmpty()) {
                        callBack.onSuccess(content)
                    } else {
                        callBack.onFailure(response.httpCode , "chid: $chid error:$content")
                    }
                }
            }
        )
    }

    fun setUpTokenParam(
        params: MutableMap<String, Any>,
        chid: String
    ) {
        val p: AppInfo = AppInfo
        val timestamp = p.getTimestamp()
        // The same timestamp value is placed in params and at the start of the token string.
        params["timestamp"] = timestamp
        var product = params["product"]?.toString()
        // An existing non-empty product is kept; a missing or empty one becomes "ai_studio" in
        // both the token and params.
        if (product.isNullOrEmpty()) {
            product = "ai_studio"
            params["product"] = product
        }
        // Token source: timestamp, product, user agent, ve/fr/pr client params and chid
        val timestampParam =
            timestamp.toString() + "_" + product + "_" + p.getUserAgent() + "_" + p.getUCParamValue(
                "ve"
            ) + "_" + p.getUCParamValue("fr") + "_" + p.getUCParamValue(
                "pr"
            ) + "_" + chid
        // The joined string is encrypted first and the result URL-encoded, so the token can travel
        // as a form or query value.
        params["token"] = p.encodeUrlParam(p.encryptData(timestampParam, false))
    }
}
