package com.talvovex.home.tab.recommend

import android.os.SystemClock
import com.alrivik.business.stat.StatAgent
import ai.editor.stat.PageStatTracker
import app.stat4.SpmUtils
import app.stat4.StatEvent

object RecommendPageTracker : PageStatTracker {

    private val startTimes = mutableMapOf<String, Long>()

    @JvmStatic
    fun enterPage(id: String, params: Map<String, String>?) {
        // Keyed by id so several pages can be timed at once; a second enter with the same id
        // overwrites the earlier start time.
        startTimes[id] = SystemClock.uptimeMillis()
        StatAgent.onEvent(StatEvent.create("Page_home_recommend", "0", SpmUtils.withPrefixAndTwoParts("recommend", "0", "0"), "ai_mobile_pic"), params)
    }

    @JvmStatic
    fun leavePage(id: String, params: Map<String, String>?) {
        val end = SystemClock.uptimeMillis()
        // With no recorded enter for this id the start falls back to the end time, so the
        // reported stay is zero.
        val stayTime = end - (startTimes[id] ?: end)
        startTimes.remove(id)
        StatAgent.onCustomEvent("Page_home_recommend", 2001, "0", "", stayTime.toString(), SpmUtils.withPrefixAndTwoParts("recommend", "0", "0"), params)
    }

    /** [enterPage] under the detail pager's name. */
    @JvmStatic
    fun trackEnter(id: String, params: Map<String, String>?) = enterPage(id, params)

    /** [leavePage] under the detail pager's name. */
    @JvmStatic
    fun trackLeave(id: String, params: Map<String, String>?) = leavePage(id, params)

    /** An exposure event of this page (spm c = [spmC]). */
    @JvmStatic
    fun commitEvent(spmC: String, arg1: String, params: MutableMap<String, String>?) =
        statExposeEvent(spmC, arg1, params)

    override fun getPageName(): String {
        return "Page_home_recommend"
    }

    override fun getSpmA(): String {
        return "recommend"
    }

    override fun getSpmB(): String {
        return "ai_mobile_pic"
    }
}
