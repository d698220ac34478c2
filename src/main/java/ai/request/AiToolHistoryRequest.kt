/*
 * Fetches the AI tool history list and hands the parsed AiToolHistoryResponseBean, or null, to a
 * caller-supplied callback. fetchHistory runs a check first; if that passes, it hands the
 * remaining work to ThreadManager as a Runnable. The URL is built in a fixed order: account
 * params, trace params, offset/limit/ai_types/statuses, and finally signUrl, which needs biz_id
 * and req_id already present. Failures record a stat tagged "net" or "server" and may toast;
 * success records the elapsed cost. The aiType from setAiType is read only when the URL is built.
 */
package ai.request

import android.text.TextUtils
import android.webkit.ValueCallback
import app.history2.HistoryStats
import cms.PelreTo
import com.alibaba.fastjson.JSON
import com.uc.base.net.unet.quick.Http
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager

class AiToolHistoryRequest : AiRequestBase() {
    /**
     * Left empty, ai_types is sent with an empty value.
     */
    private var aiType: String = ""

    init {
        requestUrl = "$baseUrl/2/ai/history_record/list"
    }

    fun fetchHistory(callback: ValueCallback<Any?>?) {
        // Taken before the check, so the cost stat spans URL building, the request and parsing.
        val startTime = System.currentTimeMillis()
        // When this check fails, the stat is tagged "net" and the callback gets null at once on
        // the calling thread, before any work is handed to ThreadManager.
        if (!NetworkUtil.l()) {
            val statMap: MutableMap<String, String> = HashMap()
            statMap["reason"] = "net"
            StatAgent.s(19999, HistoryStats.aiToolRequestError, statMap)
            showToast3("\u7f51\u7edc\u5f02\u5e38\uff0c\u7a0d\u540e\u91cd\u8bd5")
            if (callback != null) {
                callback.onReceiveValue(null)
            }
            return
        }
        ThreadManager.g(Runnable {
            try {
                var result = ""
                requestUrl = appendAccountParams(requestUrl)
                requestUrl = appendTraceParams(requestUrl)
                val currentTime = System.currentTimeMillis()
                // The same currentTime is both the offset value and the timestamp signed by
                // signUrl below.
                val updated = URLUtil.b(requestUrl, "offset", currentTime.toString(), true)
                val paged = URLUtil.b(
                    updated,
                    "limit",
                    PelreTo.getInt("cms_ai_tool_history_count_per_type", 1000).toString(),
                    true
                )
                val typed = URLUtil.b(paged, "ai_types", aiType, true)
                requestUrl = URLUtil.b(typed, "statuses", "", true)
                // The path must match the endpoint in requestUrl, and the empty body leaves the
                // signed string ending in ":" followed by the timestamp.
                val signed = signUrl(
                    "GET",
                    "/2/ai/history_record/list",
                    "",
                    currentTime,
                    requestUrl!!
                )
                requestUrl = signed
                try {
                    // A non-200 status or a thrown exception leaves result empty, which falls into
                    // the "server" branch below.
                    val response = Http.get(signed)
                        .contentType("application/json")
                        .execute()
                    if (response.statusCode() == 200) {
                        result = CloudDriveHelper.readResponseBody(response)
                    }
                } catch (ignored: Exception) {
                }
                if (TextUtils.isEmpty(result)) {
                    val statMap: MutableMap<String, String> = HashMap()
                    statMap["reason"] = "server"
                    StatAgent.s(19999, HistoryStats.aiToolRequestError, statMap)
                    showToast3("\u670d\u52a1\u5f02\u5e38\uff0c\u7a0d\u540e\u91cd\u8bd5")
                    ThreadManager.E(ReceiveResponseRunnable(callback, null))
                    return@Runnable
                }
                // A parse failure jumps to the outer catch, which calls the callback directly with
                // null, skipping ReceiveResponseRunnable and recording no stat.
                val responseBean = JSON.parseObject(result, AiToolHistoryResponseBean::class.java)
                val cost = System.currentTimeMillis() - startTime
                val statMap: MutableMap<String, String> = HashMap()
                statMap["cost"] = cost.toString()
                StatAgent.s(19999, HistoryStats.aiToolRequestCost, statMap)
                ThreadManager.E(ReceiveResponseRunnable(callback, responseBean))
            } catch (e: Exception) {
                if (callback != null) {
                    callback.onReceiveValue(null)
                }
            }
        })
    }

    /**
     * Returns the concrete type, so it can be chained before setToastEnabled.
     */
    fun setAiType(type: String): AiToolHistoryRequest {
        this.aiType = type
        return this
    }
}
