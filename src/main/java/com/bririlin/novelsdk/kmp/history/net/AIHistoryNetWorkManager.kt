/*
 * Fetches one page of AI agent talk history from a signed endpoint and maps the returned items
 * into local history models. Data takes this path: a JSON body, then SignedUrlBuilder, then
 * DefaultHttpClient.postBytes, then decryption when the environment type is not 0, then decoding
 * into HistoryResponseWrapper. Two fields are shared between calls. `requesting` turns away
 * overlapping fetches, and `noMore` records whether the server reported the last page. Callers
 * check hasMore before asking for the next page. They call clearNoMore before restarting a listing
 * from the top.
 */
package com.bririlin.novelsdk.kmp.history.net

import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.novelsdk.kmp.history.model.HistoryResponseWrapper
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.bririlin.novelsdk.kmp.net.SignedUrlBuilder
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonPrimitive
import app.config2.JsonBuilder
import app.config2.ServiceLazyHolder
import app.logging2.AppLogger
import app.network2.AppInfo
import app.info.ServiceLocator
import io.ktor.http.HttpStatusCode

object AIHistoryNetWorkManager {
    /**
     * Starts false, so hasMore is true before any fetch. After each 200 response it takes the
     * server's noMore flag, or true when data is missing or decoding failed.
     */
    private var noMore: Boolean = false

    /**
     * Set for the whole duration of a fetch. While it is set, a second call returns at once with
     * an empty list and TooManyRequests.
     */
    private var requesting = false

    fun hasMore(): Boolean {
        return !noMore
    }

    /**
     * The previous page's last item supplies posOffset as the maxPos cursor. When prev is null,
     * the cursor is put as null. Returns OK with a possibly empty list, or ServiceUnavailable when
     * no request could be built or the status was not 200.
     */
    suspend fun getAITalkHistoryData(prev: LocalBookHistoryModel?, updateTime: Long): AIHistoryResponse {
        if (requesting) return AIHistoryResponse(emptyList(), HttpStatusCode.TooManyRequests)
        requesting = true
        try {

        val requestBuilder = JsonBuilder()
        // itemType 以 JSON 数组字符串的形式提交
        val itemTypes = JsonBuilder.SerializationStrategyWrapper(String.serializer(), buildList { add("AGENT") })
        // The value is the string ["AGENT"] put as a single JSON primitive, so the server receives
        // a quoted string rather than a nested array.
        requestBuilder.map.put(
            "itemType",
            JsonPrimitive(ServiceLazyHolder.primaryStore.encodeToString(ListSerializer(itemTypes.serializer), itemTypes.list)),
        )
        // Both the success path and the non-200 path reset requesting; a throw from the HTTP call
        // is reset by the finally block below.
        requestBuilder.apply { "clearUpdateTime".putLong(updateTime) }
        requestBuilder.apply { "maxPos".putString(prev?.posOffset) }
        // The page size is fixed at 20 items per request.
        requestBuilder.apply { "size".putInt(20) }
        val bodyContent = requestBuilder.map.build().toString()
        AppLogger.info("AIHistoryNetWorkManager", "request json:$bodyContent")
        val signedUrls = SignedUrlBuilder.buildSignedUrls(
            bodyContent,
            "/app/novel/api/v1/client/bookstore/multi_type/item/history",
        )

        val httpResponse =
            if (signedUrls != null && signedUrls.size == 2) {
                val url = signedUrls[0]
                val encrypted = signedUrls[1]
                if (url != null && encrypted != null) {
                    DefaultHttpClient.postBytes(
                        url,
                        encrypted.encodeToByteArray()
                    )
                } else {
                    null
                }
            } else {
                null
            }
        // A missing response counts as status 0, so it fails the 200 check the same way a server
        // error does.
        val status = httpResponse?.httpCode ?: 0
        if (status != 200) {
            requesting = false
            return AIHistoryResponse(emptyList(), HttpStatusCode.ServiceUnavailable)
        }
        val ansList =
            if (httpResponse != null) {
                val jsonData = httpResponse.jsonData
                if (jsonData != null) {
                    // Starts as an empty wrapper, so a decrypt or decode failure leaves data null.
                    // That sets noMore to true and returns an empty list with status OK.
                    var responseParsed = HistoryResponseWrapper()
                    try {
                        val decrypted =
                            if (ServiceLocator.getService().getEnvType() != 0) AppInfo.decrypt(jsonData) else jsonData
                        responseParsed = ServiceLazyHolder.primaryStore.decodeFromString(
                            HistoryResponseWrapper.serializer(),
                            decrypted
                        )
                    } catch (e: Throwable) {
                        // 解析失败时保留空结果
                    }

                    noMore = responseParsed.data?.noMore ?: true
                    responseParsed.data
                        ?.items
                        ?.map { it.toLocalModel() }
                        ?: emptyList()
                } else {
                    emptyList()
                }
            } else {
                emptyList()
            }
        requesting = false
        return AIHistoryResponse(ansList, HttpStatusCode.OK)
        } finally {
            requesting = false
        }
    }

    /**
     * Needed before paging again from the first page, because noMore stays true once the last page
     * has been seen.
     */
    fun clearNoMore() {
        noMore = false
    }
}
