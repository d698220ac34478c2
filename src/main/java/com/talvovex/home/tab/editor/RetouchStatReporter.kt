/*
 * Sends retouch and preview page stat events to StatAgent, each with a base ev_ct parameter. The
 * events are built once, when the object loads. reportRetouchPageExpose stores the page source in
 * enterFrom. The draft-delete, diamond and import reports then attach that value, so the expose
 * report should run before them; until it does, they send an empty enter_from. The expose report
 * also reads the draft and item counts from EditorItemStore, while the preview report uses its own
 * fixed source.
 */
package com.talvovex.home.tab.editor

import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.talvovex.home.OpenParams
import com.alrivik.business.stat.StatAgent

object RetouchStatReporter {

    /** This object, as callers name it. */
    @JvmField
    val instance: RetouchStatReporter = this

    private val retouchExposeEvent: StatEvent =
        StatEvent.g("Page_home_retouch", "retouch_expose", SpmUtils.withPrefixAndTwoParts("retouch", "page", "expose"))

    private val diamondStageClickEvent: StatEvent = StatEvent.g(
        "Page_home_retouch",
        "retouch_diamond_stage_click",
        SpmUtils.withPrefixAndTwoParts("retouch", "diamond_stage", "click")
    )

    private val importBtnClickEvent: StatEvent =
        StatEvent.g("Page_home_retouch", "retouch_import_btn_click", SpmUtils.withPrefixAndTwoParts("retouch", "import_btn", "click"))

    private val draftDeleteClickEvent: StatEvent = StatEvent.g(
        "Page_home_retouch",
        "retouch_draft_delete_click",
        SpmUtils.withPrefixAndTwoParts("retouch", "draft_delete", "click")
    )

    private val previewExposeEvent: StatEvent =
        StatEvent.g("Page_preview_detail", "preview_page_expose", SpmUtils.withPrefixAndTwoParts("preview", "page", "expose"))

    // SPM values for the preview publish and save buttons are built here but not kept
    init {
        SpmUtils.withPrefixAndTwoParts("preview", "publish_btn", "click")
        SpmUtils.withPrefixAndTwoParts("preview", "save_btn", "expose")
    }

    /**
     * Shared across calls; keeps its last value when an expose arrives with null openParams.
     */
    private var enterFrom = ""

    @JvmStatic
    private fun baseParams(): HashMap<String, String> = hashMapOf("ev_ct" to "ai_mobile_pic")

    @JvmStatic
    fun reportRetouchPageExpose(openParams: OpenParams?) {
        // Each call gets its own map, starting with only ev_ct.
        val params = HashMap(baseParams())
        openParams?.let {
            // A null draftCount passes this test and sends draft_count "null". With draftCount 3
            // and two items, it sends draft_count "3" and cur_count "2", while a count of 0 leaves
            // both out.
            if (EditorItemStore.draftCount?.toInt() != 0) {
                params["draft_count"] = EditorItemStore.draftCount.toString()
                params["cur_count"] = EditorItemStore.getItems().size.toString()
            }
            // A null pageSource becomes an empty enter_from.
            params["enter_from"] = openParams.pageSource.orEmpty()
            enterFrom = params["enter_from"].toString()
        }
        StatAgent.w(retouchExposeEvent, params as Map<String, String?>?)
    }

    @JvmStatic
    fun reportDraftDelete() {
        val params = HashMap(baseParams())
        params["enter_from"] = enterFrom
        StatAgent.q(draftDeleteClickEvent, params as Map<String, String?>?)
    }

    @JvmStatic
    fun reportDiamondClick(diamondName: String?, tabId: String?) {
        val params = HashMap(baseParams())
        // Null arguments leave their keys out of the map rather than sending empty values.
        diamondName?.let { params["diamond_name"] = it }
        tabId?.let { params["tab_id"] = it }
        params["enter_from"] = enterFrom
        StatAgent.q(diamondStageClickEvent, params as Map<String, String?>?)
    }

    @JvmStatic
    fun reportImportClick(tabId: String) {
        val params = HashMap(baseParams())
        params["tab_id"] = tabId
        params["enter_from"] = enterFrom
        StatAgent.q(importBtnClickEvent, params as Map<String, String?>?)
    }

    fun reportPreviewExpose() {
        val params = HashMap(baseParams())
        // Uses a fixed source and leaves enterFrom unchanged.
        params["enter_from"] = "retouch_draft"
        StatAgent.w(previewExposeEvent, params as Map<String, String?>?)
    }
}
