/*
 * Asks a remote service to rewrite (polish) a text query and hands the result back through a
 * callback on the main thread. requestPolish builds a JSON body, signs it with computeSignature
 * and posts it on the IO dispatcher. It then pulls the rewritten text out of the reply and fills a
 * MellaZoPolishTraceData with timing and failure details, which is passed to MellaZoPolishManager
 * before the callback runs. Errors thrown inside the coroutine reach a custom exception handler,
 * which records them and calls onFail.
 */
package com.alrivik.feature.searchpage.mellazo.polish

import cms.CmsUtil
import codec.UrlCodec
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.encrypt.CryptoSigner
import com.uc.encrypt.EncryptModel
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.account.AccountManager
import com.ucweb.common.util.thread.ThreadManager
import urlsign.UrlSigner
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class MellaZoPolishApiClient {

    /**
     * Holds only the most recent request; each requestPolish call replaces it, so cancelPolish can
     * stop just that one.
     */
    private var job: Job? = null

    /**
     * Read once per client instance from CMS config, with a built-in fallback host.
     */
    private val apiHost: String = CmsUtil.getString(
        "ai_pic_polish_api_host",
        "https://workspace-m.example"
    )

    /**
     * Used for both the connect and the read timeout in post, so a slow request can take up to
     * roughly twice this value. The default is 15000 ms.
     */
    private val timeoutMs: Int = CmsUtil.getInt(
        "ai_pic_polish_api_time_out",
        15000
    )

    /**
     * A job that has already finished or been cancelled is left untouched.
     */
    fun cancelPolish() {
        job?.apply {
            if (isActive) {
                cancel()
            }
        }
    }

    /**
     * Returns at once; the outcome arrives later through callback, which is either invoked on the
     * main thread or skipped when it is null.
     */
    fun requestPolish(query: String?, featureId: String?, callback: OnResponse?) {
        val traceData = MellaZoPolishTraceData()
        // These are declared outside the coroutine so the exception handler can report whatever
        // values were set before the failure. Before signing, url is empty and the request id is
        // an empty string.
        var url = ""
        var body = JSONObject()
        var queryPair = Pair("", "")
        // Catches exceptions that escape the coroutine, for example a reply body that is not valid
        // JSON. It records them as a failure and posts onFail to the main thread.
        val coroutineErrHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {

            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // Blocks the thread that is handling the exception for 50 ms before the failure is
                // recorded.
                runBlocking {
                    delay(50)
                }
                // runCatching keeps an error while recording the failure from stopping the onFail
                // callback below.
                runCatching {
                    body.apply {
                        reportFailure(
                            traceData,
                            url,
                            body.toString(),
                            queryPair.second,
                            exception.message,
                            exception.message
                        )
                    }
                }
                ThreadManager.post(Runnable {
                    MellaZoPolishManager.setTraceData(traceData)
                    callback?.onFail()
                })
            }
        }
        job = CoroutineScope(Dispatchers.IO + coroutineErrHandler)
            .launch(coroutineErrHandler) {
                // A null query is stored as the text "null" for tracing, while the body gets the
                // real null value.
                traceData.queryBefore = query ?: "null"
                val ts = System.currentTimeMillis()
                body = JSONObject().apply {

                    put("query", query)
                    // The params object is added only when featureId is present, for example
                    // {"params":{"features":["f1"]}}.
                    featureId?.let {
                        val featuresJson = JSONArray()
                            .apply {
                                put(featureId)
                            }
                        put(
                            "params", JSONObject()
                                .apply {
                                    put("features", featuresJson)
                                })
                    }

                    put(
                        "scene",
                        "txt_polish"
                    )

                }
                // This must run after body is complete, because the signature covers the
                // serialized body.
                queryPair = computeSignature(body)
                url = "$apiHost/1/ai/image/query/function?${queryPair.first}"
                val deferred = async {
                    post(url, body.toString())
                }
                var response: HttpResponse? = null
                // If awaiting throws, the failure is recorded and response stays null, so the code
                // falls into the failure branch below.
                runCatching {
                    response = deferred.await()
                }.onFailure {
                    body.apply {
                        reportFailure(
                            traceData,
                            url,
                            body.toString(),
                            queryPair.second,
                            it.message,
                            it.message
                        )
                    }
                }.also {
                    // The cost runs from before the body was built until the await finished, so it
                    // includes signing time.
                    traceData.cost = System.currentTimeMillis() - ts
                }
                if (response?.isSuccessful() == true) {
                    // Expects a reply shaped like {"data":{"messages":[{"content":"..."}]}} and
                    // takes the content of the first message only.
                    val queryWithPolish = response!!.data().run {
                        val newContent = String(this)
                        val dataJson = JSONObject(newContent)
                            .optJSONObject("data")
                        val replyArray = dataJson?.optJSONArray("messages")
                        (replyArray?.optJSONObject(0))?.takeIf { it.has("content") }?.optString("content")
                            .apply {
                                // A reply without content is recorded as a failure, but onSuccess
                                // is still called afterwards with null.
                                if (this != null) {
                                    traceData.queryAfter = this
                                    traceData.sameState = query == this
                                    traceData.polishState = "1"
                                } else {
                                    reportFailure(
                                        traceData,
                                        url,
                                        body.toString(),
                                        queryPair.second,
                                        replyArray?.toString(),
                                        dataJson?.toString()
                                    )
                                }
                            }
                    }
                    delay(100)
                    withContext(Dispatchers.Main) {
                        MellaZoPolishManager.setTraceData(traceData)
                        callback?.onSuccess(
                            queryWithPolish
                        )
                    }
                } else {
                    // Covers both a non-successful HTTP response and a missing response, using
                    // "unKnown" when no error details exist.
                    reportFailure(
                        traceData,
                        url,
                        body.toString(),
                        queryPair.second,
                        response?.error()?.errorCode()?.toString() ?: "unKnown",
                        response?.error()?.message ?: "unKnown"
                    )
                    delay(100)
                    withContext(Dispatchers.Main) {
                        MellaZoPolishManager.setTraceData(traceData)
                        callback?.onFail()
                    }
                }
            }
    }

    /**
     * Overwrites the request fields on traceData and sets polishState to "0". When it is called
     * more than once, the last call's values remain.
     */
    fun reportFailure(
        traceData: MellaZoPolishTraceData,
        reqUrl: String,
        reqBody: String,
        reqId: String,
        failReason: String?,
        errorMsg: String?
    ) {
        traceData.apply {
            this.reqUrl = reqUrl
            this.reqBody = reqBody
            this.reqId = reqId
            this.failReason = failReason
            this.errorMsg = errorMsg
            this.polishState = "0"
        }
    }

    /**
     * onSuccess may receive null when the reply has no usable content.
     */
    interface OnResponse {
        fun onSuccess(content: String?)
        fun onFail()
    }

    /**
     * The body is sent as UTF-8 bytes, since toByteArray defaults to that charset.
     */
    private suspend fun post(url: String, json: String): HttpResponse {
        return withContext(Dispatchers.IO) {
            Http.post(url, json.toByteArray())
                .contentType("application/json")
                .connectTimeout(timeoutMs)
                .readTimeout(timeoutMs)
                .execute()
        }
    }

    // Builds the signed query string; returns it together with the request id.
    private fun computeSignature(
        body: JSONObject
    ): Pair<String, String> {
        // LinkedHashMap keeps the parameters in insertion order, so the query string always lists
        // them in the order they are added here.
        val params: MutableMap<String, String?> = LinkedHashMap()
        val ts = System.currentTimeMillis()
        // This is a name-based UUID of the timestamp text, so two calls in the same millisecond
        // get the same request id.
        val reqId = UUID.nameUUIDFromBytes(ts.toString().toByteArray(Charsets.UTF_8)).toString()
        // This is read separately from ts and passed to getSign, so the two values may differ by a
        // millisecond.
        val vcode = System.currentTimeMillis().toString()
        params["kps_wg"] = UrlCodec.encode(AccountManager.getInstance().getKps())
        params["sign_wg"] = UrlCodec.encode(AccountManager.getInstance().getSign(vcode))
        params["vcode"] = UrlCodec.encode(vcode)

        val utdid: String = UtdidProvider.getUtdid(false)

        params["req_id"] = reqId
        params["biz_id"] = "ai_image"
        params["ai_ts"] = ts.toString()

        val path = "/1/ai/image/query/function"
        // This path must match the one used in requestPolish's url. For example, with ts = 1000
        // the signed text ends with the body JSON followed directly by "1000".
        val paramString = "POST:$path:$utdid:ai_image:$reqId:$body"
        params["ai_sign"] = CryptoSigner.getInstance().sign(
            EncryptModel.getSignKey(false),
            paramString + ts
        )
        params["uc_param_str"] = "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt"

        // Entries with a null value are dropped, and the rest are joined as key=value pairs with
        // "&".
        val filteredList: MutableList<String> = ArrayList()
        for ((key, value) in params) {
            if (value != null) {
                filteredList.add("$key=$value")
            }
        }

        // The first value is the signed query string appended to the url. The second is the
        // request id, which is used in failure traces.
        return Pair(UrlSigner.sign(java.lang.String.join("&", filteredList), false, false), reqId)
    }

}
