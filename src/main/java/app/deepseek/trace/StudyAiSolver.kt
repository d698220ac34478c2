/*
 * Holds the camera question-solving helpers: image encoding and hand-off, sub tab memory per mode,
 * red dot display counting, and DeepSeek stat events plus web page traces. Everything lives in
 * companion objects, so state such as the persona config, red dot records, page args and the
 * current trace id is shared across the process. startWebPageTrace sets traceId and cropTimestamp,
 * which traceNode, the panel close events, addCommonParams and reportResolvingImage then read.
 * reportHalfPanelClose clears traceId, and traceNode does nothing after that until the next trace
 * starts. Sub tab choices and red dot counts persist through SettingFlags, keyed by mode or by
 * source and notice version.
 */
package app.deepseek.trace

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import cms.CmsUtil as ConfigCenter
import app.io.PooledByteArrayOutputStream
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.state.ExpiringCache2
import app.trace3.TraceSpanFactory
import com.efs.tracing.Span
import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.camera.CameraBitmapUtils
import com.alrivik.feature.study.main.studytopic.dsai.AIPersonaConfig
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.model.SettingFlags
import com.alrivik.ui.resource.ResourceUtil
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import java.util.UUID
import org.json.JSONObject

/**
 * 拍题 AI 解题相关工具：CMS 人设配置、红点记录以及 DeepSeek 埋点与 trace 上报。
 */
class StudyAiSolver {

    // ═══ StudyAiSolverUtils: 工具方法 ═══
    companion object StudyAiSolverUtils {
        /** Bitmap 转 JPEG Base64 */
        fun bitmapToBase64(bitmap: Bitmap?, source: String): String? {
            // Every exit reports through Base64Tracer with the given source. Null and recycled
            // input get different reasons, and exceptions report their message.
            val t = DeepSeekTraceReporter.Base64Tracer
            if (bitmap == null || bitmap.isRecycled) {
                t.reportBitmapToBase64(false, if (bitmap == null) "bitmap is null" else "bitmap is recycled", source)
                return null
            }
            return try {
                // Works on an immutable ARGB_8888 copy and recycles only that copy, so the
                // caller's bitmap is left as it was; quality 100 is the highest JPEG quality
                // setting.
                val copy = bitmap.copy(Bitmap.Config.ARGB_8888, false)
                val pool = PooledByteArrayOutputStream()
                copy.compress(Bitmap.CompressFormat.JPEG, 100, pool)
                val data = pool.toBytes()
                copy.recycle()
                // NO_WRAP keeps the Base64 string on one line, without line breaks.
                val result = Base64.encodeToString(data, Base64.NO_WRAP)
                t.reportBitmapToBase64(true, "success", source)
                result
            } catch (e: Exception) {
                t.reportBitmapToBase64(false, "error:${e.message}", source)
                null
            }
        }

        /** 上报 base64bp 注入结果，并把图片数据、ds_trace_id 与 CMS 人设配置写入 ExpiringCache2 */
        fun reportResolvingImage(base64bp: String?, source: String, dsTraceId: String?) {
            val t = DeepSeekTraceReporter.Base64Tracer
            // The inject outcome is reported first, and the cache entry below is written whether
            // or not base64bp is empty.
            if (base64bp.isNullOrEmpty()) {
                t.reportBpBase64Inject(false, "base64bp is null", source)
            } else {
                t.reportBpBase64Inject(true, "base64bp not null", source)
            }
            val dataJson = JSONObject().apply {
                put("value", base64bp)
                // ds_trace_id is added only when given. crop_timestamp is whatever
                // startWebPageTrace last recorded, or 0 if no trace has started.
                if (!dsTraceId.isNullOrEmpty()) put("ds_trace_id", dsTraceId)
                put("crop_timestamp", DeepSeekTraceState.cropTimestamp)
                // The persona config is read from CMS only once per process (see
                // loadPersonaConfig); without one, the cms_config object is left out.
                val config = loadPersonaConfig()
                if (config != null) {
                    put("cms_config", JSONObject().apply {
                        put("avatar_url", config.avatarImg)
                        put("nickname", config.roleNickname)
                        put("pop_tips", config.cameraTips)
                        put("think_tips", config.thinkingTips)
                    })
                }
            }
            // Stored under the fixed key study_ai_resolving_image in the shared ExpiringCache2
            // instance.
            ExpiringCache2.getInstance().put("study_ai_resolving_image", dataJson)
        }

        /** The companion itself, under the name callers reach it by. */
        val utils: StudyAiSolverUtils
            get() = this

        /** Same as [reportResolvingImage]. */
        fun log(base64bp: String?, source: String, dsTraceId: String?) {
            reportResolvingImage(base64bp, source, dsTraceId)
        }

        /** Saves the bitmap as a JPEG in the cache, named after the source; null when it fails. */
        fun saveBitmap(bitmap: Bitmap, source: String): String? {
            return CameraBitmapUtils.saveBitmap(bitmap, source)
        }

        /** 判断 subTab 是否属于某个 ai_deepseek_mode（仅处理 deep_question/search 归属） */
        fun isSubTabUnder(child: NorsaNixID, parent: NorsaNixID): Boolean = when (parent) {
            // STUDY_TOPIC belongs to both modes. It is the only tab that counts for the deep mode
            // and one of four that count for the quick mode.
            NorsaNixID.STUDY_AI_DEEP_QUESTION -> child == NorsaNixID.STUDY_TOPIC
            NorsaNixID.STUDY_QUICK_QUESTION ->
                child == NorsaNixID.STUDY_TOPIC
                    || child == NorsaNixID.STUDY_TOPIC_WHOLE
                    || child == NorsaNixID.STUDY_TEXTBOOK_ASSISTANT
                    || child == NorsaNixID.WRONG_QUESTION
            else -> false
        }

        /** 读取某模式上次记录的 subTab，默认 STUDY_TOPIC */
        fun getLastSubTabForMode(mode: StudyTopicMode): NorsaNixID {
            // Keys are per mode, e.g. QUICK_MODE reads ai_deep_seek_last_sub_tab_id_QUICK_MODE; an
            // unset key falls back to the name of STUDY_TOPIC.
            val key = "ai_deep_seek_last_sub_tab_id_${mode.name}"
            val default = NorsaNixID.STUDY_TOPIC.name
            // The stored name must match a NorsaNixID constant, or valueOf throws
            // IllegalArgumentException.
            return NorsaNixID.valueOf(SettingFlags.getStringValue(key, default)!!)
        }

        /** 记录上次的 subTab：记在它所属的每个模式下（见 [isSubTabUnder]），null 或不属于任何模式时不记 */
        @JvmName("recordLastSubTab")
        fun setLastSubTab(tab: NorsaNixID?) {
            // Each mode is checked on its own, so STUDY_TOPIC is written under both modes while
            // WRONG_QUESTION is written only under QUICK_MODE; tabs under neither mode change
            // nothing.
            tab ?: return
            if (isSubTabUnder(tab, NorsaNixID.STUDY_AI_DEEP_QUESTION)) {
                SettingFlags.setStringValue("ai_deep_seek_last_sub_tab_id_${StudyTopicMode.DEEP_SEEK_MODE.name}", tab.name)
            }
            if (isSubTabUnder(tab, NorsaNixID.STUDY_QUICK_QUESTION)) {
                SettingFlags.setStringValue("ai_deep_seek_last_sub_tab_id_${StudyTopicMode.QUICK_MODE.name}", tab.name)
            }
        }

        /** STUDY_AI_DEEP_QUESTION 取深度模式上次的 subTab，其余取快速模式上次的 subTab */
        fun resolveSubTab(tabId: NorsaNixID): NorsaNixID = when (tabId) {
            // Any tab other than STUDY_AI_DEEP_QUESTION resolves through QUICK_MODE, including
            // tabs that are not quick mode tabs.
            NorsaNixID.STUDY_AI_DEEP_QUESTION ->
                getLastSubTabForMode(StudyTopicMode.DEEP_SEEK_MODE)
            else ->
                getLastSubTabForMode(StudyTopicMode.QUICK_MODE)
        }

        // 加载 CMS 人设配置，只在首次调用时读取
        var personaConfig: AIPersonaConfig? = null
        /**
         * Set on the first load call even when CMS returns nothing, so a null result is kept as
         * well and never read again.
         */
        private var personaConfigLoaded = false

        fun loadPersonaConfig(): AIPersonaConfig? {
            if (!personaConfigLoaded) {
                personaConfigLoaded = true
                // Dynamic CMS data wins. The hardcoded config is used only when the dynamic one is
                // null, so a dynamic config with an empty or null bizDataList yields null with no
                // fallback. Only the first list item is used.
                val multiDataConfig = CMSService.getInstance().getMultiDataConfig(
                    "cms_camera_question_ai_persona_cfg", AIPersonaConfig::class.java
                )
                personaConfig = if (multiDataConfig == null) {
                    CMSService.getInstance().getMultiHardcodeDataConfig(
                        "cms_camera_question_ai_persona_cfg", AIPersonaConfig::class.java
                    )?.bizDataList?.firstOrNull()
                } else {
                    multiDataConfig.bizDataList?.firstOrNull()
                }
            }
            return personaConfig
        }

        @Volatile
        var lastSubTab: NorsaNixID? = null
    }

    /**
     * ver names the notice version and is part of the SettingFlags count key, so a new ver starts
     * counting again; count is how many times the red dot may be shown.
     */
    class RedDotNotice(
        val ver: String,
        val text: String,
        val count: Int
    )

    // ═══ RedDotRecord: 红点版本号与展示计数 ═══
    class RedDotRecord {
        companion object RedDotRecordOps {
            /**
             * Parsed notices are cached per source for the life of the process, so config changes
             * after the first read are not picked up.
             */
            private val records = mutableMapOf<String, RedDotNotice>()

            fun getNotice(source: String): RedDotNotice {
                records[source]?.let { return it }
                // Only the source camera reads the camera tab config; every other source, such as
                // result, shares the shoot config key.
                val configKey = if (TextUtils.equals("camera", source)) "camera_ai_solver_tab_notice_config" else "camera_question_shoot_ai_solver_notice_cfg"
                val configJson = ConfigCenter.getString(configKey, null)
                val record: RedDotNotice
                // With no config at all, the notice is local_default with the built-in label text
                // and a count of 1.
                if (configJson.isNullOrEmpty()) {
                    val text: String = ResourceUtil.getString(R.string.sk_home_camera_label_tip)
                    record = RedDotNotice("local_default", text, 1)
                } else {
                    try {
                        // Config is a list of key:value pairs separated by |. For example,
                        // id:v2|text:Try AI|count:3 gives RedDotNotice(v2, Try AI, 3). Pieces that
                        // don't split into exactly two parts are ignored.
                        val parts = configJson.split("|").map { it.split(":") }
                        val map = mutableMapOf<String, String>()
                        for (part in parts) {
                            if (part.size == 2) {
                                map.put(part[0], part[1])
                            }
                        }
                        // A missing id, text or count throws on !!, and a count that is not a
                        // number throws in toInt; both land in the catch below.
                        record = RedDotNotice(
                            map["id"]!!,
                            map["text"]!!,
                            map["count"]!!.toInt()
                        )
                    } catch (e: Exception) {
                        ULog.e("RedDotRecord", "config parse error, config=$configJson", e)
                        val text: String = ResourceUtil.getString(R.string.sk_home_camera_label_tip)
                        val fallback = RedDotNotice("local_default", text, 1)
                        // The fallback is cached too, so a malformed config is logged once per
                        // source and not parsed again.
                        records[source] = fallback
                        return fallback
                    }
                }
                records[source] = record
                return record
            }

            fun shouldShowRedDot(source: String): Boolean {
                val notice = getNotice(source)
                // The key includes the notice version, e.g. deep_seek_red_dot_record_result_v2, so
                // each version has its own counter.
                val key = "deep_seek_red_dot_record_${source}_${notice.ver}"
                val countStr = SettingFlags.getStringValue(key, null)
                // The dot shows while fewer than count showings are recorded. With count 3, a
                // missing value or 1 or 2 shows the dot, and 3 hides it.
                return countStr == null || countStr.toInt() < notice.count
            }

            fun incrementRedDotRecord(source: String) {
                val notice = getNotice(source)
                val key = "deep_seek_red_dot_record_${source}_${notice.ver}"
                val countStr = SettingFlags.getStringValue(key, null)
                // The first increment writes 1, and later ones add one to the stored number;
                // nothing caps the value at notice.count.
                if (countStr == null) {
                    SettingFlags.setStringValue(key, "1")
                } else {
                    SettingFlags.setStringValue(key, (countStr.toInt() + 1).toString())
                }
            }
        }
    }

    // ═══ DeepSeekTraceState: trace 状态与节点时间追踪 ═══
    class DeepSeekTraceState {

        // ═══ DeepSeekStatReporter: 统计上报 ═══
        companion object DeepSeekStatReporter {
            // 当前网页 trace 的 ds_trace_id，半屏面板关闭时清空
            var traceId = ""

            // startWebPageTrace 时记录的时间，作为 crop_timestamp 上报
            var cropTimestamp: Long = 0L

            // 半屏面板展示时间，用于计算停留时长
            var halfPanelShowTime: Long = 0L

            // 全屏结果页展示时间，用于计算停留时长
            var fullPanelShowTime: Long = 0L

            /** The reporter itself, as Java callers reach it (DeepSeekTraceState.helper). */
            @JvmField
            val helper: DeepSeekStatReporter = this

            // 结果页的页面参数（setPageArgs 放入，clearPageArgs 以同样的参数移除）
            val pageArgs = HashMap<String, String>()

            /**
             * Keys already present are overwritten; addCommonParams copies these args into every
             * stat map it is given.
             */
            fun setPageArgs(args: Map<String, String>) {
                pageArgs.putAll(args)
            }

            fun clearPageArgs(args: Map<String, String>) {
                // Only the keys of args matter here and their values are ignored, so a key is
                // removed even if a later setPageArgs gave it a new value.
                for (key in args.keys) {
                    pageArgs.remove(key)
                }
            }

            /** The result half panel was shown. */
            fun onShow(queryParams: Map<String, String>) {
                // The map is copied because the report methods add dims to it, which leaves the
                // caller's map unchanged.
                reportHalfPanelShow(HashMap(queryParams))
            }

            /** The result half panel was hidden. */
            fun onHide(queryParams: Map<String, String>) {
                // Copied for the same reason as in onShow; the close event also clears traceId.
                reportHalfPanelClose(HashMap(queryParams))
            }

            /** A new result state starts a new web page trace with the query params. */
            fun trace(queryParams: Map<String, String>?) {
                startWebPageTrace(queryParams)
            }

            /** Same as [traceNode]. */
            @JvmStatic
            @JvmOverloads
            fun reportNode(create: Boolean, parentNode: String, curNode: String, jsonParams: Map<String, String>? = null, black: Boolean = false) {
                traceNode(create, parentNode, curNode, jsonParams, black)
            }

            // ===== 半屏问答 =====

            fun reportHalfPanelShow(extra: MutableMap<String, String>) {
                // The show time is recorded first so reportHalfPanelClose can compute the duration
                // from it.
                halfPanelShowTime = System.currentTimeMillis()
                val statEvent = StatEvent.create(
                    "page_visual_result",
                    "questionds_resulthalfpanel_show",
                    SpmUtils.joinWithDots("visual", "result", "questionsearch", "resultpage"),
                    "visual"
                )
                addCommonDims(extra)
                // The stored ai_deep_seek_mode name must match a StudyTopicMode constant; when it
                // is unset, the mode is QUICK_MODE.
                val currentMode: StudyTopicMode = StudyTopicMode.valueOf(
                    SettingFlags.getStringValue("ai_deep_seek_mode", StudyTopicMode.QUICK_MODE.name)!!
                )

                // Must come after addCommonDims, which sets sub_tab to question-search; in
                // DEEP_SEEK_MODE this line overrides it with question-deepseek.
                extra.put("sub_tab",
                    if (currentMode == StudyTopicMode.DEEP_SEEK_MODE) "question-deepseek" else "question-search")
                StatAgent.onExposure(statEvent, extra)
            }

            fun reportHalfPanelClose(extra: MutableMap<String, String>) {
                val statEvent = StatEvent.create(
                    "page_visual_result",
                    "questionds_resulthalfpanel_close",
                    SpmUtils.joinWithDots("visual", "result", "questionsearch", "resultpage"),
                    "visual"
                )
                addCommonDims(extra)
                val currentMode: StudyTopicMode = StudyTopicMode.valueOf(
                    SettingFlags.getStringValue("ai_deep_seek_mode", StudyTopicMode.QUICK_MODE.name)!!
                )

                extra.put("sub_tab",
                    if (currentMode == StudyTopicMode.DEEP_SEEK_MODE) "question-deepseek" else "question-search")
                // Read before traceId is cleared at the end, so the close event still carries the
                // id of the trace it ends.
                extra.put("ds_trace_id", traceId)
                // Milliseconds since the last reportHalfPanelShow, e.g. shown at 1000 and closed
                // at 4500 gives 3500. If the panel was never shown, halfPanelShowTime is 0 and the
                // value is the raw current time.
                val duration = System.currentTimeMillis() - halfPanelShowTime
                extra.put("duration", duration.toString())
                StatAgent.onEvent(19999, statEvent, extra)
                // Clearing traceId ends trace tracking: traceNode returns early and
                // addCommonParams omits ds_trace_id until startWebPageTrace runs again.
                traceId = ""
            }

            // ===== 全屏结果页 =====

            fun reportFullPanelShow(extra: MutableMap<String, String>) {
                fullPanelShowTime = System.currentTimeMillis()
                val statEvent = StatEvent.create(
                    "page_visual_result",
                    "questionds_resultfullpanel_show",
                    SpmUtils.joinWithDots("visual", "result", "questionsearch", "resultpage"),
                    "visual"
                )
                addCommonDims(extra)
                // The full panel show keeps the sub_tab from addCommonDims and adds query instead.
                extra.put("query", "question-search")
                StatAgent.onExposure(statEvent, extra)
            }

            fun reportFullPanelClose(extra: MutableMap<String, String>) {
                val statEvent = StatEvent.create(
                    "page_visual_result",
                    "questionds_resultfullpanel_close",
                    SpmUtils.joinWithDots("visual", "result", "questionsearch", "resultpage"),
                    "visual"
                )
                addCommonDims(extra)
                // Unlike the half panel close, this leaves traceId in place.
                extra.put("ds_trace_id", traceId)
                // Measured in milliseconds from the last reportFullPanelShow.
                val duration = System.currentTimeMillis() - fullPanelShowTime
                extra.put("duration", duration.toString())
                StatAgent.onEvent(19999, statEvent, extra)
            }

            // ===== 结果页按钮 =====

            fun reportResultButtonShow(extra: MutableMap<String, String>) {
                val statEvent = StatEvent.create(
                    "page_visual_result",
                    "paisouresult_deepseekbtn_show",
                    SpmUtils.joinWithDots("visual", "result", "result", "resultpage"),
                    "visual"
                )
                addCommonDims(extra)
                // has_guide is 1 while the result red dot still has showings left; this event does
                // not add to the count.
                val shouldShowRedDot: Boolean = RedDotRecord.shouldShowRedDot("result")
                extra.put("has_guide", if (shouldShowRedDot) "1" else "0")
                val notice: RedDotNotice = RedDotRecord.getNotice("result")
                // task_id is the notice version, the same ver that keys the red dot counter.
                extra.put("task_id", notice.ver)
                StatAgent.onExposure(statEvent, extra)
            }

            fun reportResultButtonClick(extra: MutableMap<String, String>) {
                val statEvent = StatEvent.create(
                    "page_visual_result",
                    "paisouresult_deepseekbtn_click",
                    SpmUtils.joinWithDots("visual", "result", "result", "resultpage"),
                    "visual"
                )
                addCommonDims(extra)
                val notice: RedDotNotice = RedDotRecord.getNotice("result")
                extra.put("task_id", notice.ver)
                StatAgent.onClick(statEvent, extra)
            }

            // ===== 公共维度 =====

            private fun addCommonDims(extra: MutableMap<String, String>) {
                // Callers that need another sub_tab must put it after this call, as the half panel
                // events do.
                extra.put("tab_type", "question-search")
                extra.put("sub_tab", "question-search")
            }

            // ===== trace 节点 =====

            fun startWebPageTrace(jsonParams: Map<String, String>?) {
                // 记录基准时间并生成新的 trace_id，开启 TraceRoot 根节点
                cropTimestamp = System.currentTimeMillis()
                // Each page trace gets a new UUID. The root span is not ended here; only traceNode
                // with black set ends it.
                traceId = UUID.randomUUID().toString()
                val spanBuilder = TraceSpanFactory.startTrace("TraceRoot", traceId, "deepSeekWebPageTrace")
                val span = spanBuilder.startSpan()
                addExtraDims(jsonParams, span)
            }

            /**
             * @param create 为 true 时在 parentNode 下开启 curNode，否则结束 curNode
             * @param black 为 true 时同时结束 TraceRoot 根节点
             */
            @JvmStatic
            @JvmOverloads
            fun traceNode(create: Boolean, parentNode: String, curNode: String, jsonParams: Map<String, String>? = null, black: Boolean = false) {
                // An empty traceId means no trace is active, either before the first
                // startWebPageTrace or after the half panel closed.
                if (TextUtils.isEmpty(traceId)) return
                if (create) {
                    // Spans are looked up by name within the current trace. If the parent was
                    // never opened, no child is created, and the early return also skips ending
                    // the root even when black is true.
                    val parent = TraceSpanFactory.findSpan(traceId, parentNode, "deepSeekWebPageTrace") ?: return
                    val spanBuilder = TraceSpanFactory.startTrace(curNode, traceId, "deepSeekWebPageTrace")
                    spanBuilder.setParent(parent)
                    val span = spanBuilder.startSpan()
                    addExtraDims(jsonParams, span)
                } else {
                    // Ending works the same way: an unknown curNode returns early and skips the
                    // root ending as well.
                    val span = TraceSpanFactory.findSpan(traceId, curNode, "deepSeekWebPageTrace") ?: return
                    addExtraDims(jsonParams, span)
                    span.end()
                }
                if (black) {
                    // The same jsonParams go onto the ending node and onto the root.
                    val root = TraceSpanFactory.findSpan(traceId, "TraceRoot", "deepSeekWebPageTrace") ?: return
                    addExtraDims(jsonParams, root)
                    root.end()
                }
            }

            private fun addExtraDims(jsonParams: Map<String, String>?, span: Span) {
                if (jsonParams != null) {
                    val entries: Set<Map.Entry<String, String>> = jsonParams.entries
                    for (entry in entries) {
                        // errorCode and errorMsg are renamed to dim_0 and dim_1, and other keys
                        // are copied as they are; e.g. {errorCode=E1, step=load} sets dim_0=E1 and
                        // step=load. A null map adds nothing.
                        if (TextUtils.equals(entry.key, "errorCode")) {
                            span.setAttribute("dim_0", entry.value)
                        } else if (TextUtils.equals(entry.key, "errorMsg")) {
                            span.setAttribute("dim_1", entry.value)
                        } else {
                            span.setAttribute(entry.key, entry.value)
                        }
                    }
                }
            }

        }

    }

    // ═══ DeepSeekTrace: 解题埋点公共参数 ═══
    class DeepSeekTrace {
        companion object DeepSeekTraceHelper {
            @JvmField
            val helper: DeepSeekTraceHelper = this

            /** Adds the result page args and the current ds_trace_id to the given stat params. */
            fun addCommonParams(params: MutableMap<String, String>) {
                // Page args overwrite params with the same keys. ds_trace_id is added only while a
                // trace is active, so it is left out after the half panel closes.
                params.putAll(DeepSeekTraceState.pageArgs)
                if (!TextUtils.isEmpty(DeepSeekTraceState.traceId)) {
                    params["ds_trace_id"] = DeepSeekTraceState.traceId
                }
            }
        }
    }
}
