/*
 * Reports analytics events for the visual practice flow's processing-state page through StatAgent.
 * Every public method builds a StatEvent with the page name "page_visual_processing_state", its
 * own event name, a dotted SPM path and the "visual" category. It pairs that event with a fresh
 * parameter map from buildParams. The object keeps no state, so each call reads the given
 * PracticeState as it is at that moment.
 */
package com.alrivik.feature.study.main.practice.vmodel

import app.practice.PracticeState
import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent

object ProcessingStateStat {

    /**
     * Builds a new mutable map on every call, so a caller can override a key without affecting
     * other events. A null subtitle or title becomes an empty string, so every value in the map is
     * a non-null String.
     */
    private fun buildParams(context: PracticeState): MutableMap<String, String> = mutableMapOf(
        "ev_ct" to "visual",
        "qc_mode" to "normal",
        "qc_type" to "native",
        "tab_type" to "test_paper",
        "sub_tab" to (context.modelContext.subtitle ?: ""),
        "entry" to (context.modelContext.title ?: ""),
    ).apply {
        // "number" is left out entirely when there is no session, rather than being sent as an
        // empty value.
        context.session?.let { put("number", it.questionCount.toString()) }
    }

    /** 调整拍照范围 */
    fun onAdjustClick(context: PracticeState) {
        StatAgent.onClick(
            StatEvent.create(
                "page_visual_processing_state",
                "processing_state_adjust_click",
                SpmUtils.joinWithDots("visual", "processing_state", "adjust", "click"),
                "visual"
            ),
            buildParams(context)
        )
    }

    /** 添加新题 */
    fun onAddClick(context: PracticeState) {
        StatAgent.onClick(
            StatEvent.create(
                "page_visual_processing_state",
                "processing_state_add_click",
                SpmUtils.joinWithDots("visual", "processing_state", "add", "click"),
                "visual"
            ),
            buildParams(context).apply {
                // put on an existing key replaces it, so this event sends "processing_state" as
                // entry instead of the model title.
                put("entry", "processing_state")
            }
        )
    }

    /** 查看完整试卷*/
    fun onOriginalClick(context: PracticeState) {
        StatAgent.onClick(
            StatEvent.create(
                "page_visual_processing_state",
                "processing_state_original_click",
                SpmUtils.joinWithDots("visual", "processing_state", "original", "click"),
                "visual"
            ),
            buildParams(context)
        )
    }

    /** 返回 */
    fun onBackClick(context: PracticeState) {
        StatAgent.onClick(
            StatEvent.create(
                "page_visual_processing_state",
                "processing_state_back_click",
                SpmUtils.joinWithDots("visual", "processing_state", "back", "click"),
                "visual"
            ),
            buildParams(context)
        )
    }

    /** 内测文案角标展现 */
    fun onTestShow(context: PracticeState) {
        // This is the only event reported as an exposure rather than a click: it records the badge
        // being shown.
        StatAgent.onExposure(
            StatEvent.create(
                "page_visual_processing_state",
                "processing_state_test_show",
                SpmUtils.joinWithDots("visual", "processing_state", "test", "show"),
                "visual"
            ),
            buildParams(context)
        )
    }

    /** 作答区域涂抹 - Click */
    fun onHandwritingClick(context: PracticeState) {
        StatAgent.onClick(
            StatEvent.create(
                "page_visual_processing_state",
                "processing_state_handwriting_click",
                SpmUtils.joinWithDots("visual", "processing_state", "handwriting", "click"),
                "visual"
            ),
            buildParams(context)
        )
    }

    /** 重试 - Click */
    fun onAgainClick(context: PracticeState) {
        StatAgent.onClick(
            StatEvent.create(
                "page_visual_processing_state",
                "processing_state_again_click",
                SpmUtils.joinWithDots("visual", "processing_state", "again", "click"),
                "visual"
            ),
            buildParams(context)
        )
    }

    /** 还可以拍更多 - Click */
    fun onOnemoreClick(context: PracticeState) {
        StatAgent.onClick(
            StatEvent.create(
                "page_visual_processing_state",
                "processing_state_onemore_click",
                SpmUtils.joinWithDots("visual", "processing_state", "onemore", "click"),
                "visual"
            ),
            buildParams(context)
        )
    }
}
