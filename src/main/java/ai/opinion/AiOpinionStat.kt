/*
 * Reports three analytics events for the AI opinion feedback popup: its exposure, toggling an
 * opinion button, and submitting the opinion. Each report builds a fresh string map, merges any
 * caller params, and passes it with a prebuilt StatEvent to StatAgent. The three events share the
 * page name, the SPM prefix and the last create argument, and differ only in event name and SPM
 * parts.
 */
package ai.opinion

import com.alrivik.business.stat.StatAgent
import app.stat4.SpmUtils
import app.stat4.StatEvent

/**
 * ai意见反馈统计埋点
 **/
object AiOpinionStat {

    /** This object, as callers name it. */
    @JvmField
    val instance: AiOpinionStat = this

    /**
     * Built once with the object; unlike the two click events, it is sent through
     * reportExposeEvent rather than reportEvent.
     */
    private val exposeEvent: StatEvent =
        StatEvent.create(
            "page_ai_opinion_pop",
            "page_ai_opinion_pop_expose",
            SpmUtils.withPrefixAndTwoParts(
                "ai_opinion_pop",
                "0",
                "0"
            ),
            "ai_mobile_pic"
        )
    private val opinionBtnClickEvent: StatEvent =
        StatEvent.create(
            "page_ai_opinion_pop",
            "opinion_btn_click",
            SpmUtils.withPrefixAndTwoParts(
                "ai_opinion_pop",
                "opinion_btn",
                "click"
            ),
            "ai_mobile_pic"
        )
    private val submitOpinionClickEvent: StatEvent =
        StatEvent.create(
            "page_ai_opinion_pop",
            "submit_opinion_click",
            SpmUtils.withPrefixAndTwoParts(
                "ai_opinion_pop",
                "submit_opinion",
                "click"
            ),
            "ai_mobile_pic"
        )

    fun reportOpinionBtnClick(
        opinion: String,
        isAdd: Boolean,
        params: HashMap<String, String>?
    ) {
        val map = HashMap<String, String>()
        map["click_btn"] = opinion
        if (isAdd) {
            map["click_type"] = "select"
        } else {
            map["click_type"] = "cancel"
        }
        // Caller params are merged last here, so a params key named click_btn or click_type
        // overrides the values set above.
        if (params != null) map.putAll(params)
        StatAgent.reportEvent(opinionBtnClickEvent, map)
    }

    fun reportSubmitOpinion(
        btnList: List<String>?,
        desc: String?,
        params: HashMap<String, String>?
    ) {
        val map = HashMap<String, String>()
        // Here params go in first, so opinion_description and opinion_btn set below win over
        // caller keys of the same name.
        if (params != null) map.putAll(params)
        if (desc != null) map["opinion_description"] = desc
        // For example ["a","b"] becomes "a;b"; a null or empty list gives an empty string, so the
        // key is always present.
        map["opinion_btn"] = if (!btnList.isNullOrEmpty()) {
            btnList.joinToString(separator = ";")
        } else {
            ""
        }
        StatAgent.reportEvent(submitOpinionClickEvent, map)
    }

    fun reportOpinionExpose(params: HashMap<String, String>?) {
        val map = HashMap<String, String>()
        if (params != null) map.putAll(params)
        StatAgent.reportExposeEvent(exposeEvent, map)
    }

}
