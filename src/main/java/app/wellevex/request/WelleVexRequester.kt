/*
 * Submits AI video template generation jobs as signed POSTs and turns the HTTP outcome into
 * listener calls. Each public submit method checks the parameter and flattens it into a form map.
 * postSigned then builds the query URL, lets ASHomeRequester add token data and posts with a
 * SubmitCallback that parses the reply.
 */
package app.wellevex.request

import app.config2.defaultJson
import app.config2.toMap
import app.network2.AppInfo
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.utils.UrlUtils
import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.http.ServerConfig
import com.bririlin.kmp_ai_studio.http.pic.WelleVexHttpResponse
import com.bririlin.kmp_ai_studio.utils.getInt
import com.bririlin.kmp_ai_studio.utils.getNestedObject
import com.bririlin.kmp_ai_studio.utils.getString
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateGenParam
import kotlinx.serialization.json.JsonObject

class WelleVexRequester {
    /**
     * chid is used as both the chid and req_id query values; the fixed uc_param_str is appended
     * with a bare '&', so it follows the parameters already added.
     */
    private fun postSigned(
        chid: String,
        host: String,
        path: String,
        data: MutableMap<String, Any>,
        listener: SubmitListener?,
    ) {
        val headers: MutableMap<String, String> = HashMap()
        val httpClient = DefaultHttpClient
        val urlUtils = UrlUtils
        var cmsCmeUrl = urlUtils.appendQueryParam(host + path, "chid", chid)
        cmsCmeUrl = urlUtils.appendQueryParam(cmsCmeUrl, "req_id", chid)
        cmsCmeUrl = urlUtils.appendQueryParam(cmsCmeUrl, "biz_id", "ai_image")
        cmsCmeUrl += "&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndslnmeodprmimtxs"

        ASHomeRequester.setUpTokenParam(data, chid)
        // Posts with no extra headers and two 60,000 ms timeouts.
        httpClient.postWithCallback(
            AppInfo.buildRequestUrl(cmsCmeUrl),
            data,
            headers,
            60 * 1000, 60 * 1000,
            SubmitCallback(listener, chid)
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun submitPagVideo(param: AiVideoTemplateGenParam?, reqId: String, listener: SubmitListener?): Boolean {
        if (param == null) {
            return false
        }
        val jsonParam = param.toJson()
        if (jsonParam == null || jsonParam.isEmpty()) {
            return false
        }

        // platform is inserted first, so a platform key in the parameter JSON overwrites it;
        // LinkedHashMap keeps insertion order.
        val data = LinkedHashMap<String, Any>().apply {
            put("platform", "mobile")

            val map = toMap(jsonStr = jsonParam)
            putAll(map)
        }

        val cms_as_host = ServerConfig.getHostByKey("cms_as_host")
        postSigned(reqId, cms_as_host, "/api/app/v2/1/ai/image/pag_video/submit", data, listener)
        return true
    }

    /**
     * Same flow as submitPagVideo, differing only in the endpoint path.
     */
    @Suppress("UNCHECKED_CAST")
    fun submitSpecialEffect(
        param: AiVideoTemplateGenParam?,
        reqId: String,
        listener: SubmitListener?,
    ): Boolean {
        if (param == null) {
            return false
        }
        val jsonParam = param.toJson()
        if (jsonParam == null || jsonParam.isEmpty()) {
            return false
        }

        val data = LinkedHashMap<String, Any>().apply {
            put("platform", "mobile")

            val map = toMap(jsonStr = jsonParam)
            putAll(map)
        }

        val cms_as_host = ServerConfig.getHostByKey("cms_as_host")
        postSigned(reqId, cms_as_host, "/api/app/v2/1/video/special_effect/function", data, listener)
        return true
    }

    class SubmitCallback(
        val listener: SubmitListener?,
        private val chid: String,
    ) : HttpCallback2 {

        /**
         * Transport failures keep the client's code and prefix the message with the request id.
         */
        override fun onFailure(code: Int, msg: String?) {
            listener?.onFailure(code, "reqId: $chid error:$msg")
        }

        /**
         * Any 200 reply whose body is a JSON object goes to onSuccess whatever its code field
         * holds. Example: {"code":0,"msg":"ok","data":{"id":1}} gives code 0, msg ok and the data
         * object's text, and a missing code becomes -99999.
         */
        override fun onResponse(response: HttpResponse) {
            val rspStr = response.jsonData
            val httpCode = response.httpCode
            if (httpCode != 200 || rspStr == null || rspStr.isEmpty()) {
                listener?.onFailure(response.httpCode, "reqId: $chid error:$rspStr")
                return
            }

            val json = runCatching { defaultJson().parseToJsonElement(rspStr) }.getOrNull()
            if (json is JsonObject) {
                listener?.onSuccess(
                    WelleVexHttpResponse(
                        getInt(
                            json,
                            "code",
                            -99999
                        ),
                        getString(json, "msg"),
                        getNestedObject(json, "data")?.toString()
                    )
                )
                return
            }
            // A body that is not a JSON object, or does not parse, is reported as failure with
            // the raw text.
            listener?.onFailure(response.httpCode, "reqId: $chid error:$rspStr")
        }
    }
}
