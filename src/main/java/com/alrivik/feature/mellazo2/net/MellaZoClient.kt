/*
 * Sends signed HTTP requests to an AI image service for record history, generation, deletion, like
 * state and seen lists. Each public request method joins the configured host, an API path and a
 * signed query from buildSignedParams, then starts a coroutine in a new background scope and
 * returns its Deferred. The private get and post helpers run the call with the shared timeout and
 * return null when a CancellationException is caught. Callers await the Deferred directly or
 * through listen.
 */
package com.alrivik.feature.mellazo2.net

import cms.PelreTo
import com.alibaba.fastjson.JSONObject
import com.alrivik.feature.mellazo2.net.MellaZoRequestSign.buildSignedParams
import com.bririlin.kmp_ai_studio.http.ServerConfig
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import dispatchers.AppDispatchers
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MellaZoClient {

    /**
     * The host is looked up on every call, so each URL uses the current configuration.
     */
    private fun getHost() = ServerConfig.getHostByKey("cms_as_wst_host")
    /**
     * Read once per instance and used for both connect and read timeouts; the default is 60 000
     * ms.
     */
    private val timeoutMs: Int = PelreTo.getInt("cms_qk_img_service_timeout", 60 * 1000)

    private suspend fun get(url: String): HttpResponse? {
        return withContext(AppDispatchers.background) {
            val response: HttpResponse? = try {
                Http.get(url)
                    .connectTimeout(timeoutMs)
                    .readTimeout(timeoutMs)
                    .execute()
            } catch (e: CancellationException) {
                null
            }
            response
        }
    }

    private suspend fun post(url: String, json: String): HttpResponse? {
        return withContext(AppDispatchers.background) {
            val response = try {
                Http.post(url, json.toByteArray())
                    .contentType("application/json")
                    .connectTimeout(timeoutMs)
                    .readTimeout(timeoutMs)
                    .execute()
            } catch (e: CancellationException) {
                null
            }
            response
        }
    }

    fun buildUrl(api: String, query: String?): String {
        // A null query is rendered by the template as the literal text null.
        return "${getHost()}$api?$query"
    }

    fun requestHistory(
        recordId: String? = null,
        offset: Long = System.currentTimeMillis(),
        direction: String = "next_page"
    ): Deferred<HttpResponse?> {
        val api = "/1/ai/image/record/list"
        val query =
            buildSignedParams(api, isGet = true).second
        val finalHost = getHost()
        // With recordId "r1" and offset 1000 this yields
        // ?record_id=r1&offset=1000&direction=next_page&limit=50&<signed query>; without recordId
        // the record_id pair is left out.
        val url = "$finalHost$api?${if (recordId != null) "record_id=$recordId&" else ""}offset=${offset}&direction=${direction}&limit=50&$query"
        return CoroutineScope(AppDispatchers.background).async {
            get(url)
        }
    }

    /**
     * The caller supplies the query string, so no signing happens here.
     */
    fun requestGenerate(api: String, body: String, queryString: String?): Deferred<HttpResponse?> {
        return CoroutineScope(AppDispatchers.background).async {
            val url = buildUrl(api, queryString)
            post(url, body.toString())
        }
    }

    fun generateSingle(recordId: String?, questionId: String?): Deferred<HttpResponse?> {
        val api = "/1/ai/image/query/singleImageFunction"
        val json = JSONObject().apply {
            put("record_id", recordId)
            put("question_id", questionId)
        }
        // The signature and the posted body both come from this JSONObject, which is not changed
        // in between.
        val query = buildSignedParams(api, json.toJSONString(), isGet = false).second
        val url = "${getHost()}$api?$query"
        return CoroutineScope(AppDispatchers.background).async {
            post(url, json.toJSONString())
        }
    }

    fun requestDeleteRecord(recordId: String?): Deferred<HttpResponse?> {
        // No request is sent; the Deferred completes with null.
        if (recordId.isNullOrEmpty()) return CoroutineScope(AppDispatchers.background).async { null }
        val api = "/1/ai/image/record/delete/batch"
        // Produces the body {"records":[{"record_id":"<id>"}]} with a single entry.
        val recordsObj = mutableListOf(mutableMapOf("record_id" to recordId))
        val json = JSONObject().apply {
            put("records", recordsObj)
        }
        val query =
            buildSignedParams(api, json.toJSONString(), isGet = false).second
        val url = "${getHost()}$api?$query"
        return CoroutineScope(AppDispatchers.background).async {
            post(url, json.toJSONString())
        }
    }

    fun requestUnreadHistoryCount(): Deferred<HttpResponse?> {
        val api = "/1/ai/video/seen/list"
        val query = buildSignedParams(api, isGet = true).second
        val url = "${getHost()}$api?$query"
        return CoroutineScope(AppDispatchers.background).async {
            get(url)
        }
    }

    /**
     * Sends the same request to the same endpoint as requestUnreadHistoryCount.
     */
    fun searchUnReadMsg(): Deferred<HttpResponse?> {
        val api = "/1/ai/video/seen/list"
        val query =
            buildSignedParams(api, isGet = true).second
        val url = "${getHost()}$api?$query"
        return CoroutineScope(AppDispatchers.background).async {
            get(url)
        }
    }

    enum class LikeState {
        LIKE, DISLIKE, INIT
    }

    fun updateLikeState(liked: LikeState, answerId: String?): Deferred<HttpResponse?> {
        val api = "/1/ai/image/record/like"
        val json = JSONObject()
        // The enum name is sent as-is, for example "LIKE".
        json["liked"] = liked.name
        json["answer_id"] = answerId
        val query = buildSignedParams(api, json.toJSONString(), isGet = false).second
        val url = "${getHost()}$api?$query"
        return CoroutineScope(AppDispatchers.background).async {
            post(url, json.toJSONString())
        }
    }

    // Awaits the result and reports it, or any failure, on the main thread.
    fun <T> Deferred<T>.listen(
        scope: CoroutineScope,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Runs in the caller's scope, while the request runs in its own scope, so cancelling this
        // scope stops the waiting but not the request.
        scope.launch {
            try {
                val result = this@listen.await()
                withContext(Dispatchers.Main) {
                    onSuccess(result)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onError(e)
                }
            }
        }
    }

}
