/*
 * Collects one page visit's timing, dimension and transcode values and sends them as a single
 * res_transcode_info span. Callers first call onPageNavigate or setPageStartTime, then feed URL,
 * seek, page-finish, render and applyArgs data, and call report last. All state is plain mutable
 * fields on one instance, so each duration is measured from that instance's pageStartTime. report
 * decides whether to send at all, derives three durations, sets fixed attributes, then appends the
 * variable trace fields.
 */
package app.webevent

import cms.CmsUtil
import com.efs.tracing.SpanBuilder
import com.efs.tracing.TraceOptions
import com.efs.tracing.TraceProvider
import com.efs.tracing.Tracer
import com.alrivik.feature.webwindow.WebWindowParams
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.max

class TranscodeTrace {
    // 跳转次数
    private var jumpCount = 0

    // 页面加载时间
    private var pageStartTime = 0L

    // 渲染时间
    private var firstFrameTime = 0L

    /**
     * Stays empty unless onPageNavigate finds the uc-biz-sm_hid header; report needs it non-empty
     * for the sc switch path.
     */
    private var hid = ""

    /**
     * Set by onPageNavigate or setPageUrl; playUrl falls back to it and onSeekEvent compares
     * against it.
     */
    private var pageUrl = ""

    /**
     * 维度相关
     */
    // 内容ID：视频ID或小说ID
    private var mediaId = ""

    // 转码维度ID
    private var dimType = 0

    // 来源
    private var source = "unknown"

    private var scName = ""

    private var position = ""

    /**
     * URL of the last PageFinishEvent, used as the span URL.
     */
    private var playUrl = ""

    private val tracer: Tracer

    private var errno = 0

    /**
     * Both come from endTs and startTs in applyArgs and are 0 when the key is missing.
     */
    private var traceEndTime: Long = 0

    private var traceStartTime: Long = 0

    /**
     * Non-null only when applyArgs finds them; either one makes hasExtraData true.
     */
    private var traceFields: JSONArray? = null

    private var params: JSONObject? = null

    /**
     * Each instance builds its own tracer named qk_res_transcode with bid qk_vctranscode.
     */
    init {
        val traceOptions = TraceOptions()
        traceOptions.bid = "qk_vctranscode"
        val tracerBuilder = TraceProvider.getInstance().newTracerBuilder("qk_res_transcode")
        tracerBuilder.setConfig(traceOptions)
        tracer = tracerBuilder.build()
    }

    fun getPageUrl(): String {
        return pageUrl
    }

    fun hasExtraData(): Boolean {
        return traceFields != null || params != null
    }

    fun onVideoUrlEvent(event: PageFinishEvent) {
        // Each call overwrites playUrl, so the last PageFinishEvent wins.
        playUrl = event.url;
    }

    fun onSeekEvent(event: PageStartEvent) {
        // Only starts for a URL other than pageUrl are counted; report resets the count when
        // pageUrl equals playUrl.
        if (event.url != pageUrl) {
            jumpCount++
        }
    }

    fun setPageUrl(pageUrl: String) {
        this.pageUrl = pageUrl
    }

    fun setPageStartTime(time: Long) {
        pageStartTime = time
    }

    fun onPageNavigate(event: LoadWebPageEvent) {
        pageStartTime = event.timestamp
        pageUrl = event.url
        // Header values must be String or null; a missing header leaves the field empty.
        scName = event.getHeaders().get("uc-biz-sm_sc_name") as String? ?: ""
        hid = event.getHeaders().get("uc-biz-sm_hid") as String? ?: ""
        position = event.getHeaders().get("uc-biz-sm_pos") as String? ?: ""

        val videoId = event.getHeaders().get("uc-biz-sm_video_id") as String? ?: ""
        val novelId = event.getHeaders().get("uc-biz-sm_novel_id") as String? ?: ""
        // A video ID wins when both are present; with neither, mediaId and dimType keep their
        // values, initially empty and 0.
        if (videoId.isNotEmpty()) {
            mediaId = videoId
            dimType = 1
        } else if (novelId.isNotEmpty()) {
            mediaId = novelId
            dimType = 2
        }

        // Eleven modes map to search, two have their own labels, and every other mode gives
        // unknown.
        source = when (event.getMode()) {
            WebWindowParams.SOURCE_NO_URL,
            WebWindowParams.SOURCE_URL_1,
            WebWindowParams.SOURCE_URL_PUSH,
            WebWindowParams.SOURCE_PUSH,
            WebWindowParams.SOURCE_XIAOYA,
            WebWindowParams.SOURCE_SHORTCUT,
            WebWindowParams.SOURCE_MENU,
            WebWindowParams.SOURCE_URL_HISTORY,
            WebWindowParams.SOURCE_URL_2,
            WebWindowParams.SOURCE_INDUCTION,
            WebWindowParams.SOURCE_SEARCH -> "search"

            WebWindowParams.SOURCE_HISTORY -> "history"

            WebWindowParams.SOURCE_BOOKMARK -> "bookmark"

            else -> "unknown"
        }
    }

    fun onRenderEvent(event: T2TraceEvent) {
        firstFrameTime = event.timestamp
    }

    fun applyArgs(json: JSONObject) {
        // Every call replaces all five values, falling back to 0 or null for missing keys, so a
        // later call can clear earlier data.
        errno = json.optInt("errno", 0)
        traceEndTime = json.optLong("endTs", 0)
        traceStartTime = json.optLong("startTs", 0)
        traceFields = json.optJSONArray("tracefields")
        params = json.optJSONObject("params")
    }

    fun report() {
        // 是否需要上报
        val hasHid = hid.isNotEmpty()
        // Sends when hid is set and the sc switch is on, or when transcode data exists and the
        // transcode switch is on; each switch is queried only if its first condition holds.
        val isReportEnable = hasHid && CmsUtil.isReportTrace("cms_enable_sc_trace", true)
        val isTranscodeEnable = hasExtraData() && CmsUtil.isReportTrace("cms_enable_transcode_trace", true)
        CmsUtil.isReportTrace("cms_enable_sc_trace", true)
        CmsUtil.isReportTrace("cms_enable_transcode_trace", true)
        if (!isReportEnable && !isTranscodeEnable) {
            return
        }
        // Without a PageFinishEvent the page URL doubles as the play URL, which then also zeroes
        // jumpCount below.
        if (playUrl.isEmpty()) {
            playUrl = pageUrl
        }
        // Example: two seeks with pageUrl and playUrl both a give jump_num 0; with playUrl b it
        // stays 2.
        if (pageUrl == playUrl) {
            jumpCount = 0
        }
        // Example: pageStartTime 1000 and endTs 1800 give 800; a missing endTs (0) gives a
        // negative difference, reported as 0.
        val indav0 = if (traceEndTime - pageStartTime < 0) {
            0L
        } else {
            traceEndTime - pageStartTime
        }
        // With no render event firstFrameTime is 0, so a positive start makes this negative and
        // the max below reports 0.
        val indav1 = firstFrameTime - pageStartTime
        // Example: startTs 1200 and endTs 1800 give 600; without startTs the duration is 0.
        val indav2 = if (traceStartTime > 0) {
            traceEndTime - traceStartTime
        } else {
            0L
        }

        val spanBuilder = SpanBuilder("res_transcode_info", tracer)

        spanBuilder.setAttribute("dim_0", scName)
        spanBuilder.setAttribute("dim_1", hid)
        spanBuilder.setAttribute("dim_2", position)
        spanBuilder.setAttribute("dim_3", dimType)
        spanBuilder.setAttribute("dim_4", mediaId)
        spanBuilder.setAttribute("dim_5", pageUrl)
        spanBuilder.setAttribute("dim_6", source)
        spanBuilder.setAttribute("jump_num", jumpCount)
        spanBuilder.setAttribute("errno", errno)
        spanBuilder.setAttribute("indavg_0", max(0L, indav0))
        spanBuilder.setAttribute("indavg_1", max(0L, indav1))
        spanBuilder.setAttribute("indavg_2", max(0L, indav2))
        val span = spanBuilder.startSpan()
        // The span carries playUrl, not pageUrl, as its URL.
        span.setUrl(playUrl)
        span.setAttribute("params", params)

        // Each item of a known type takes the next free slot: two avg items and one dim item add
        // indavg_5, indavg_6 and dim_10, leaving the fixed indavg_0 to indavg_2 and dim_0 to dim_6
        // untouched.
        if (traceFields != null && traceFields!!.length() >= 0) {
            // 赋值 对应的 INDAVG INDSUM INDCNT 的 index
            var index1 = 5
            var index2 = 5
            var index3 = 5
            // 作为维度的 INDVALUE 的默认下标
            var index4 = 10

            var i = 0
            while (i <= traceFields!!.length()) {
                // optJSONObject gives null for non-object entries and indexes past the end, so
                // those are skipped.
                val item = traceFields!!.optJSONObject(i)
                if (item != null) {
                    val value = item.get("value")
                    // Unknown or missing types are ignored and use up no index.
                    when (item.optString("type")) {
                        "avg" -> span.setAttribute("indavg_" + index1++, value)
                        "dim" -> span.setAttribute("dim_" + index4++, value)
                        "cnt" -> span.setAttribute("indcnt_" + index2++, value)
                        "sum" -> span.setAttribute("indsum_" + index3++, value)
                    }
                }
                i++
            }
        }
        span.end()
        span.toMap().toString()
    }
}
