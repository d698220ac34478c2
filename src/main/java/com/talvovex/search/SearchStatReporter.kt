/*
 * Sends the search screen's analytics through StatAgent, as exposure or click events on either the
 * search middle page or the search result page. Each public method picks or builds a StatEvent
 * with a page id, an event name, a dotted spm path and a category, then fills a parameter map.
 * withCommonParams stamps every map with the same ev_ct value. Result-page card events share
 * buildResultParams, which derives the page kind, query, count and user id from an ItemModel.
 * exposeResultPage also stores a PageRecord in the caller's search arguments.
 */
package com.talvovex.search

import android.os.SystemClock
import app.stat4.PageRecord
import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.talvovex.home.HomeStatReporter
import com.bririlin.kmp_ai_studio.search.bean.ASSearchUserInfo
import com.alrivik.business.stat.StatAgent
import app.card.factory.ItemModel

object SearchStatReporter {
    /**
     * The fixed events are built once when the object is first used. The events below that are
     * built inside their methods are made again on every call.
     */
    private val exposeSearchMiddleKey: StatEvent = StatEvent.of(
        "page_home_search_middle",
        "user_expose",
        SpmUtils.joinWithDots("a2s0k", "search_middle", "user", "expose"),
        "ai_mobile_pic"
    )

    private val clickSearchMiddleUserKey: StatEvent = StatEvent.of(
        "page_home_search_middle",
        "user_click",
        SpmUtils.joinWithDots("a2s0k", "search_middle", "user", "click"),
        "ai_mobile_pic"
    )

    private val suggestionClickKey: StatEvent = StatEvent.of(
        "page_home_search_middle",
        "suggestion_click",
        SpmUtils.joinWithDots("a2s0k", "search_middle", "suggestion", "click"),
        "ai_mobile_pic"
    )

    private val historyClickKey: StatEvent = StatEvent.of(
        "page_home_search_middle",
        "history_click",
        SpmUtils.joinWithDots("a2s0k", "search_middle", "history", "click"),
        "ai_mobile_pic"
    )
    private val historyDeleteClickKey: StatEvent = StatEvent.of(
        "page_home_search_middle",
        "history_delete_click",
        SpmUtils.joinWithDots("a2s0k", "search_middle", "history_delete", "click"),
        "ai_mobile_pic"
    )
    private val historyClearClickKey: StatEvent = StatEvent.of(
        "page_home_search_middle",
        "history_clear_click",
        SpmUtils.joinWithDots("a2s0k", "search_middle", "history_clear", "click"),
        "ai_mobile_pic"
    )

    /**
     * Copies the extras into a new map, so the caller's map is never changed. ev_ct is written
     * last and replaces any ev_ct the extras already had.
     */
    private fun withCommonParams(extra: Map<String, String?>?): MutableMap<String, String?> {
        val m = mutableMapOf<String, String?>()
        if (extra != null) m.putAll(extra)
        m["ev_ct"] = "ai_mobile_pic"
        return m
    }

    /**
     * Turns a search type or tab name into the reported page kind. An empty string gives "all",
     * while null or any unknown value gives an empty string.
     */
    private fun mapSearchType(type: String?): String {
        return when (type) {
            "" -> "all"
            "article" -> "work"
            "user" -> "user"
            else -> ""
        }
    }

    /**
     * Template params from HomeStatReporter are added first, and the keys set below overwrite any
     * of the same name. For example, extras search_type "article" with count 5 give search_page
     * "work" and list_num "5".
     */
    private fun buildResultParams(item: ItemModel?): MutableMap<String, String?> {
        val map = mutableMapOf<String, String?>()
        map.putAll(HomeStatReporter.buildTemplateParams(item))
        // A missing search_type falls back to the empty type, which mapSearchType turns into
        // "all".
        val type = item?.extras?.get("search_type")?.toString() ?: ""
        map["search_page"] = mapSearchType(type)
        map["query_content"] = item?.extras?.get("query_content")?.toString() ?: ""
        map["list_num"] = item?.count?.toString() ?: ""
        // target_user_id is added only when the item's data is an ASSearchUserInfo; other items
        // leave the key out.
        val userData = item?.data as? ASSearchUserInfo
        if (userData != null) {
            map["target_user_id"] = userData.creatorId
        }
        return map
    }

    fun exposeSearchMiddle() {
        val stat = withCommonParams(null)
        StatAgent.trackExposure(exposeSearchMiddleKey, stat)
    }

    fun clickHistoryClear() {
        StatAgent.trackClick(historyClearClickKey, withCommonParams(null))
    }

    fun clickHistory() {
        StatAgent.trackClick(historyClickKey, withCommonParams(null))
    }

    fun clickHistoryDelete() {
        StatAgent.trackClick(historyDeleteClickKey, withCommonParams(null))
    }

    fun clickSearchMiddleUser() {
        StatAgent.trackClick(clickSearchMiddleUserKey, withCommonParams(null))
    }

    fun clickSuggestion(index: Int, content: String) {
        val map = mutableMapOf<String, String?>()
        // list_num here is the position of the clicked suggestion, not a result count.
        index.toString()?.let { map["list_num"] = it }
        content.let { map["sug_content"] = it }

        val stat = withCommonParams(map)
        StatAgent.trackClick(suggestionClickKey, stat)
    }

    fun clickQuerySubmit(query: String?, trigger: Int) {
        val event = StatEvent.of(
            "page_home_search_middle",
            "query_submit_click",
            SpmUtils.joinWithDots("a2s0k", "search_middle", "search", "submit"),
            "ai_mobile_pic"
        )
        val m = mutableMapOf<String, String?>()
        m["query_content"] = query
        // Only trigger 1 counts as a keyboard submit; every other value, 0 included, is reported
        // as a button click.
        m["trigger_type"] = if (trigger == 1) "keyboard_enter" else "button_click"
        StatAgent.trackClick(event, withCommonParams(m))
    }

    // type 3 is the result page
    fun clickReturn(type: Int?, tab: String?) {
        // Type 3 sends the event under the result page ids and adds search_page. Any other type,
        // null included, goes under the middle page with no extra key.
        val pageId = if (type == 3) "page_home_search_result" else "page_home_search_middle"
        val pos = if (type == 3) "search_result" else "search_middle"
        val event = StatEvent.of(
            pageId,
            "return_click",
            SpmUtils.joinWithDots("a2s0k", pos, "return", "click"),
            "ai_mobile_pic"
        )
        val extra = mutableMapOf<String, String?>()
        if (type == 3) {
            extra["search_page"] = mapSearchType(tab)
        }
        StatAgent.trackClick(event, withCommonParams(extra))
    }

    /**
     * Tracks the exposure, then keeps a timed record of the same parameters so the result page can
     * be matched up later.
     */
    fun exposeResultPage(pageType: SearchArgs?, tab: String?) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "page_expose",
            SpmUtils.joinWithDots("a2s0k", "search_result", "page", "expose"),
            "ai_mobile_pic"
        )
        
        val extra = withCommonParams(null)
        extra["search_page"] = mapSearchType(tab)
        StatAgent.trackExposure(event, extra)

        val pageRecord = PageRecord(pageId, "search_result")
        // uptimeMillis stops while the device sleeps, so this timestamp can only be compared with
        // other uptime readings.
        pageRecord.timestamp = SystemClock.uptimeMillis()
        pageRecord.extrasMap.putAll(extra)
        // The key includes the tab, so each tab keeps its own record. A null tab gives the key
        // "ut_stat_page_null", and nothing is stored if pageType or its extras are null.
        pageType?.extras?.put("ut_stat_page_$tab", pageRecord)
    }

    fun clickWorkCard(item: ItemModel?) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "work_card_click",
            SpmUtils.joinWithDots("a2s0k", "search_result", "work_card", "click"),
            "ai_mobile_pic"
        )
        StatAgent.trackClick(event, withCommonParams(buildResultParams(item)))
    }

    fun exposeWorkCard(item: ItemModel?) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "work_card_expose",
            SpmUtils.joinWithDots("a2s0k", "search_result", "work_card", "expose"),
            "ai_mobile_pic"
        )
        StatAgent.trackExposure(event, withCommonParams(buildResultParams(item)))
    }

    fun clickLike(item: ItemModel?) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "like_click",
            SpmUtils.joinWithDots("a2s0k", "search_result", "like", "click"),
            "ai_mobile_pic"
        )
        StatAgent.trackClick(event, withCommonParams(buildResultParams(item)))
    }

    fun clickUserProfile(item: ItemModel?) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "user_profile_click",
            SpmUtils.joinWithDots("a2s0k", "search_result", "user_profile", "click"),
            "ai_mobile_pic"
        )
        StatAgent.trackClick(event, withCommonParams(buildResultParams(item)))
    }

    fun exposeUserProfile(item: ItemModel?) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "user_profile_expose",
            SpmUtils.joinWithDots("a2s0k", "search_result", "user_profile", "expose"),
            "ai_mobile_pic"
        )
        StatAgent.trackExposure(event, withCommonParams(buildResultParams(item)))
    }

    fun clickUserProfileWork(item: ItemModel?) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "user_profile_work_click",
            SpmUtils.joinWithDots("a2s0k", "search_result", "user_profile_work", "click"),
            "ai_mobile_pic"
        )
        StatAgent.trackClick(event, withCommonParams(buildResultParams(item)))
    }

    fun exposeUserProfileWork(item: ItemModel?) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "user_profile_work_expose",
            SpmUtils.joinWithDots("a2s0k", "search_result", "user_profile_work", "expose"),
            "ai_mobile_pic"
        )
        StatAgent.trackExposure(event, withCommonParams(buildResultParams(item)))
    }

    fun clickSeeAll(item: ItemModel?) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "see_all_click",
            SpmUtils.joinWithDots("a2s0k", "search_result", "see_all", "click"),
            "ai_mobile_pic"
        )
        StatAgent.trackClick(event, withCommonParams(buildResultParams(item)))
    }

    fun exposeGuidanceCard(item: ItemModel?) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "guidance_card_expose",
            SpmUtils.joinWithDots("a2s0k", "search_result", "guidance_card", "expose"),
            "ai_mobile_pic"
        )
        StatAgent.trackExposure(event, withCommonParams(buildResultParams(item)))
    }

    fun clickGuidanceCard(item: ItemModel?) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "guidance_card_click",
            SpmUtils.joinWithDots("a2s0k", "search_result", "guidance_card", "click"),
            "ai_mobile_pic"
        )
        StatAgent.trackClick(event, withCommonParams(buildResultParams(item)))
    }

    fun clickFollow(item: ItemModel?, isFollowed: Boolean) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "follow_click",
            SpmUtils.joinWithDots("a2s0k", "search_result", "follow", "click"),
            "ai_mobile_pic"
        )
        // The follow flag is added after the shared result params, so it is never overwritten by
        // them.
        val params = buildResultParams(item)
        params["is_follow"] = if (isFollowed) "0" else "1"
        StatAgent.trackClick(event, withCommonParams(params))
    }

    fun clickInput() {
        val event = StatEvent.of(
            "page_home_search_middle",
            "input",
            SpmUtils.joinWithDots("a2s0k", "search_middle", "input", "click"),
            "ai_mobile_pic"
        )
        StatAgent.trackClick(event, withCommonParams(null))
    }

    fun clickInputDelete() {
        val event = StatEvent.of(
            "page_home_search_middle",
            "input_delete_click",
            SpmUtils.joinWithDots("a2s0k", "search_middle", "input_delete", "click"),
            "ai_mobile_pic"
        )
        StatAgent.trackClick(event, withCommonParams(null))
    }

    fun clickCategory(isClick: Boolean, tab: String?) {
        val pageId = "page_home_search_result"
        val event = StatEvent.of(
            pageId,
            "category_click",
            SpmUtils.joinWithDots("a2s0k", "search_result", "category", "click"),
            "ai_mobile_pic"
        )
        val extra = mutableMapOf<String, String?>()
        // Tells a tab tap ("click") apart from a swipe ("slip"). tab_name uses the same mapping as
        // search_page.
        extra["action"] = if (isClick) "click" else "slip"
        extra["tab_name"] = mapSearchType(tab)
        StatAgent.trackClick(event, withCommonParams(extra))
    }

    fun exposePage() {
        val event = StatEvent.of(
            "page_home_search_middle",
            "page_expose",
            SpmUtils.joinWithDots("a2s0k", "search_middle", "page", "expose"),
            "ai_mobile_pic"
        )
        StatAgent.trackExposure(event, withCommonParams(null))
    }
}
