/*
 * Turns a deep-link request into an open-search-page message. It reads the search options from
 * extraJson and copies them into a SearchActionParam's params map, adding the fixed values
 * default_show "1" and source "deeplink". It then reports searchFrom with that map and dispatches
 * OPEN_SEARCH_PAGE.
 */
package com.alrivik.feature.deeplink.handler

import app.adrequest.AdRequestParams
import app.adrequest.CachedAdMatcher
import mellazo.MellaZoReporter
import com.alrivik.feature.searchpage.main.SearchPageController
import com.alrivik.startup.StartupTalraNor
import fps.FpsReporter
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject

class SearchDeepLinkHandler : CachedAdMatcher {
    override fun matches(requestData: AdRequestParams?): Boolean {
        if (requestData == null){
            return false
        }
        val data = requestData.extraJson ?: return false
        // The fps event and startup timing are recorded before the JSON is parsed. They are
        // therefore recorded even for a request whose JSON then fails and returns false.
        FpsReporter.trackFpsEvent("key_fps_enter_search_from_deeplink")
        StartupTalraNor.recordStart("Search")
        val obj = try {
            JSONObject(data)
        } catch (ex: Exception) {
            return false
        }
        // Missing fields get defaults: empty strings for most, search_from "unknown", "0" for
        // history_state, cache, is_voice_mode and is_select_file_state, and 0 for page_style.
        val toolId = obj.optString("tool_id", "")
        val pageId = obj.optString("page_id", "")
        val bizId = obj.optString("biz_id", "")
        val searchFrom = obj.optString("search_from", "unknown")
        val historyState = obj.optString("history_state", "0")
        val hintWord = obj.optString("hint", "")
        val msgCache = obj.optString("cache", "0")
        // page_style is read as an int and stored back as a string; a value that is not numeric
        // gives 0.
        val pageStyle = obj.optInt("page_style", 0)
        val isVoiceMode = obj.optString("is_voice_mode", "0")
        val isSelectFileState = obj.optString("is_select_file_state", "0")

        val param = SearchPageController.SearchActionParam()
        // The query comes from the text field and defaults to an empty string.
        param.query = obj.optString("text", "")
        val urlParam = param.params
        urlParam["tool_id"] = toolId
        urlParam["page_id"] = pageId
        urlParam["biz_id"] = bizId
        urlParam["cache"] = msgCache
        urlParam["search_from"] = searchFrom
        urlParam["default_show"] = "1"
        urlParam["hint"] = hintWord
        urlParam["source"] = "deeplink"
        urlParam["history_state"] = historyState.toString()
        urlParam["page_style"] = pageStyle.toString()
        urlParam["is_voice_mode"] = isVoiceMode
        urlParam["is_select_file_state"] = isSelectFileState

        // The report runs before the message is sent and uses the same map the search page
        // receives.
        MellaZoReporter.report(searchFrom, urlParam)
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_SEARCH_PAGE, 0, 0, param)
        return true
    }

}
