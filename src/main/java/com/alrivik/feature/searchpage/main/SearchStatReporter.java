/*
 * Turns search-page user actions, exposures, upload outcomes and request results into string maps
 * and hands each one to StatAgent as a click, exposure, custom or named event. Most reporters
 * start from the SearchStatKeys base params or an empty map, add their own fields, and then call
 * appendCommonParams so the page style and page id go along with them. Two static strings are
 * shared by all calls. lastSearchJson, set through setLastSearchJson, lets the go-button and
 * suggestion-display reports attach the stored search's bucket and hid, and previousHid links
 * consecutive suggestion-display reports. Suggestion and token reports go through private builders
 * that read the item payload or the share-code detector's current state.
 */
package com.alrivik.feature.searchpage.main;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.searchpage.cms.GalvoVikData;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.guide.SearchGuideQueryItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSourceItem;
import com.alrivik.feature.searchpage.model.suggestion.ShareCodeTokenDetector;
import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;
import com.alrivik.feature.webwindow.stat.SearchContentStat;
import com.ucweb.common.util.network.URLUtil;

import app.ai.search.AiSearchToolUtils;
import app.ai.search.SearchPageModel;
import app.evrano.EvraNoFacade;
import app.util5.StringUtils2;
import ai.search.SearchImgHolder;

import message.EventDispatcher;
import message.MessageIds;

import collection.CollectionUtils;
import settings.SettingsManager;
import incognito.IncognitoHelper;
import history.QueryHistory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStatReporter {
    /**
     * Hid carried by the last suggestion-display report that reached tracking. reportSugDisplay
     * sends it as pre_hid and then replaces it, so consecutive reports chain. It starts empty, so
     * the first report sends an empty pre_hid.
     */
    private static String previousHid = "";
    /**
     * Raw JSON of the latest search, read for its bucket, hid and query keys by the go-button
     * reporters and by reportSugDisplay. Empty means no search is known. The go reports then leave
     * those keys out, and the suggestion-display report sends them empty. The string is parsed
     * again on every read.
     */
    private static String lastSearchJson = "";

    /**
     * Stores the string as given, without parsing it. Malformed input later makes the go-button
     * reports omit bucket, hid and search_from, and makes reportSugDisplay send nothing at all.
     */
    public static void setLastSearchJson(String json) {
        lastSearchJson = json;
    }

    /**
     * Reports a search submitted from the go button. It records the stat key, builds one map with
     * base, query, engine, image and last-search fields, and hands that map to the message bus and
     * to a named event. It then reports the first token suggestion. evLabel "load" blanks
     * search_engine, and isGoBarSearch picks bar_search over kb_search for location.
     */
    public static void reportGoButtonClick(String evLabel, String query, String url, boolean isGoBarSearch, SearchImgHolder searchImgHolder, String scene, String deepThinkModuleName, String toolId) {
        StatAgent.recordStatKey(SearchStatKeys.GO_BUTTON_CLICK.getEventName());
        HashMap<String, String> params = new HashMap<>();
        SearchStatKeys.appendBaseParams(params);
        params.put("ev_lb", evLabel);
        if (!TextUtils.isEmpty(deepThinkModuleName)) {
            params.put("deep_think_module", deepThinkModuleName);
        }
        params.put("content", query);
        params.put("tool_id", toolId);
        // When the typed text equals the hint's search URL, the hint's search word is reported as
        // query and the URL as search_query. Otherwise query is the text itself and search_query
        // is empty. Example: a hint URL u with word w and query u give query w and search_query u.
        params.put("query", TextUtils.equals(query, EvraNoFacade.getInstance().getSearchUrl()) ? EvraNoFacade.getInstance().getSearchWord() : query);
        params.put("search_query", TextUtils.equals(query, EvraNoFacade.getInstance().getSearchUrl()) ? EvraNoFacade.getInstance().getSearchUrl() : "");
        params.put("location", isGoBarSearch ? "bar_search" : "kb_search");// bar_search kb_search
        params.put("url", url);
        // is_hint is "1" only when a hint URL exists and equals query. An empty hint URL gives "0"
        // even when query is also empty, because the empty check runs before the comparison.
        params.put("is_hint", (TextUtils.isEmpty(EvraNoFacade.getInstance().getSearchUrl()) ? false : TextUtils.equals(query, EvraNoFacade.getInstance().getSearchUrl())) ? "1" : "0");
        // hostname is left empty for an empty url instead of asking URLUtil for the host of
        // nothing.
        params.put("hostname", StringUtils2.isEmpty(url) ? "" : URLUtil.getHost(url));
        params.put("is_incognito", String.valueOf(IncognitoHelper.getInstance().isIncognito()));
        params.put("search_engine", StringUtils2.equals("load",evLabel) ? "" : SearchEngineManager.INSTANCE.getCurrentEngine().getName());
        if(StringUtils2.isNotEmpty(scene)){
            params.put("scene", scene);
        }
        // An attached image with at least one resource id adds the resource count and forces scene
        // to "pic", replacing any scene passed in. Example: three resource ids give multimodal_num
        // "3".
        if (searchImgHolder != null
                && searchImgHolder.getSearchImg() != null
                && !CollectionUtils.isEmpty(searchImgHolder.getSearchImg().getMResourceId())) {
            params.put("multimodal_num", "" + searchImgHolder.getSearchImg().getMResourceId().size());//类目数量
            params.put("multimodal_type", "pic");// 多模态内容
            params.put("scene", "pic");
        }
        try {
            // new JSONObject throws before any put. A malformed stored JSON therefore leaves
            // query, bucket, hid and search_from as they were rather than half-written.
            if (!TextUtils.isEmpty(lastSearchJson)) {
                JSONObject lastSearchObject = new JSONObject(lastSearchJson);
                String bucket = lastSearchObject.optString("bucket", "");
                String hid = lastSearchObject.optString("hid", "");
                String lastSearchQuery = lastSearchObject.optString("query", "");
                // The stored hid is sent only when the stored search was for this same query;
                // otherwise "timeout" is sent. Example: stored query "cat" and current query "dog"
                // give hid "timeout" together with the stored bucket.
                if (!lastSearchQuery.equals(query)) {
                    hid = "timeout";
                }
                // Whenever stored JSON is present, this overwrites the query chosen above with the
                // stored search's query. The hint-word substitution therefore survives only when
                // no search is stored.
                params.put("query", lastSearchQuery); // 前置query
                params.put("bucket", bucket); // 组id
                params.put("hid", hid);
                params.put("search_from", QueryHistory.getInstance().getSearchFrom());
            }
        } catch (JSONException e) {}
        // Common page fields are added before the callback is built, so the message-bus callback
        // and trackEvent are both given the map with those fields already in place.
        appendCommonParams(params);
        SearchResultCallback callback = new SearchResultCallback(params);
        EventDispatcher.getInstance().sendMessage(MessageIds.SEARCH_GO_CLICK_STAT, 0, 0, callback);
        StatAgent.trackEvent("search", "go_btn_click", params);
        // token点击上报，只上报第一个 token 项
        List<SuggestionItem> list = ShareCodeTokenDetector.getInstance().getRecentItems();
        // Only the first non-null item whose source type is token is reported. iconExtra "token"
        // selects the code-based event and any other value selects the URL-based one, and the loop
        // stops after that single report.
        if (!CollectionUtils.isEmpty(list)) {
            for (SuggestionItem item : list) {
                if (item != null && item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_TOKEN) {
                    if (StringUtils2.equals("token", item.iconExtra)) {
                        HashMap<String, String> params2 = buildTokenParams();
                        StatAgent.trackClick(SearchStatKeys.TOKEN_SEARCH_CLICK, params2);
                    } else {
                        HashMap<String, String> params2 = buildUrlParams();
                        StatAgent.trackClick(SearchStatKeys.TOKEN_URL_SEARCH_CLICK, params2);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Variant of the go-click report, sent both as a click and as a go_btn_click_new event. It has
     * no base params, location, url or image fields. Unlike reportGoButtonClick, it keeps its own
     * query value instead of replacing it with the stored search's query.
     */
    public static void reportGoButtonNewClick(String query) {
        StatAgent.recordStatKey(SearchStatKeys.GO_BUTTON_NEW_CLICK.getEventName());
        HashMap<String, String> params = new HashMap<>();
        params.put("content", query);
        params.put("query", TextUtils.equals(query, EvraNoFacade.getInstance().getSearchUrl()) ? EvraNoFacade.getInstance().getSearchWord() : query);
        params.put("search_query", TextUtils.equals(query, EvraNoFacade.getInstance().getSearchUrl()) ? EvraNoFacade.getInstance().getSearchUrl() : "");
        params.put("is_hint", (TextUtils.isEmpty(EvraNoFacade.getInstance().getSearchUrl()) ? false : TextUtils.equals(query, EvraNoFacade.getInstance().getSearchUrl())) ? "1" : "0");
        params.put("is_incognito", String.valueOf(IncognitoHelper.getInstance().isIncognito()));
        params.put("search_engine", SearchEngineManager.INSTANCE.getCurrentEngine().getName());
        try {
            if (!TextUtils.isEmpty(lastSearchJson)) {
                JSONObject lastSearchObject = new JSONObject(lastSearchJson);
                String bucket = lastSearchObject.optString("bucket", "");
                String hid = lastSearchObject.optString("hid", "");
                String lastSearchQuery = lastSearchObject.optString("query", "");
                // Same rule as the other go report: a stored query that differs from this one
                // turns hid into "timeout".
                if (!lastSearchQuery.equals(query)) {
                    hid = "timeout";
                }
                params.put("bucket", bucket);
                params.put("hid", hid);
                params.put("search_from", QueryHistory.getInstance().getSearchFrom());
            }
        } catch (JSONException e) {}
        appendCommonParams(params);
        StatAgent.trackClick(SearchStatKeys.GO_BUTTON_NEW_CLICK, params);
        StatAgent.trackEvent("search", "go_btn_click_new", params);
    }

    /**
     * Caller params are merged after the defaults, so a caller key such as query or ev_lb replaces
     * the value set here. appendCommonParams runs after that and wins for its own keys. A null or
     * empty map adds nothing.
     */
    public static void reportEngineEvent(boolean isUrl, String query, HashMap<String, String> params) {
        StatAgent.recordStatKey(SearchStatKeys.SEARCH_ENGINE_EVENT.getEventName());
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("search_engine", SearchEngineManager.INSTANCE.getCurrentEngine().getName());
        statMap.put("query", query);
        statMap.put("ev_lb", isUrl ? "url" : "search");
        if (params != null && !params.isEmpty()) {
            statMap.putAll(params);
        }
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.SEARCH_ENGINE_EVENT, statMap);
    }

    /**
     * Same merge order as reportEngineEvent, but without the engine name and without recording the
     * stat key.
     */
    public static void reportUrlOrSearchClick(boolean isUrl, String query, HashMap<String, String> params) {
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("query", query);
        statMap.put("ev_lb", isUrl ? "url" : "search");
        if (params != null && !params.isEmpty()) {
            statMap.putAll(params);
        }
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.URL_OR_SEARCH_CLICK, statMap);
    }

    // 搜索词变更
    public static void reportQueryRewrite(String inputQuery, String rewriteQuery, String event){
        // rewriteQuery is sent under the old_query key and the event argument becomes scene. No
        // base params are added here.
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("input_query", inputQuery);
        statMap.put("old_query", rewriteQuery);
        statMap.put("scene", event);
        statMap.put("ev_ct", "search");
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.QUERY_REWRITE, statMap);
    }

    public static void reportQueryScene(String query, String scene) {
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("query", query);
        statMap.put("scene", scene);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.QUERY_SCENE_CLICK, statMap);
    }

    // 选中事件上报
    public static void reportQueryInputClick(String query, String queryInput) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("query", query);
        statMap.put("query_input", queryInput);
        SearchStatKeys.appendBaseParams(statMap);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.QUERY_INPUT_CLICK, statMap);
    }

    // 内容展现
    public static void reportQueryInputShow(String query, String queryInput) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("query", query);
        statMap.put("query_input", queryInput);
        SearchStatKeys.appendBaseParams(statMap);
        appendCommonParams(statMap);
        StatAgent.trackExposure(SearchStatKeys.QUERY_INPUT_SHOW, statMap);
    }

    public static void reportItemCardShow(String refer) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("item", refer);
        SearchStatKeys.appendBaseParams(statMap);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.MENU_ITEM_CLICK, statMap);
    }

    // 选中元素
    public static void reportItemClick(String refer) {
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("item", refer);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.SELECTED_ITEM_CLICK, statMap);
    }

    // 切换折叠内容区
    public static void reportFoldStatus(boolean isFolded, boolean isDeepThinkMode) {
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("is_folded", isFolded ? "1" : "0"); // 是否折叠
        statMap.put("fold_scene", isDeepThinkMode?"deep_think":"search"); // 折叠模块_智能搜索
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.FOLD_CLICK, statMap);
    }

    // 搜索入口
    public static void reportSceneEntry(String scene){
        HashMap<String, String> params = SearchStatKeys.createBaseParams();
        params.put("scene", scene);
        appendCommonParams(params);
        StatAgent.track(SearchStatKeys.SCENE_ENTRY);
    }

    // 卡片点击事件
    public static void reportItemClick(String query, String scene, String refer) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("query", query);
        statMap.put("scene", scene);
        statMap.put("title", refer);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.CARD_ITEM_CLICK, statMap);
    }

    // 卡片展现
    public static void reportItemShow(String query, String scene, String refer) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("query", query);
        statMap.put("scene", scene);
        statMap.put("title", refer);
        appendCommonParams(statMap);
        StatAgent.trackExposure(SearchStatKeys.CARD_ITEM_SHOW, statMap);
    }

    // 深度思考
    public static void reportDeepThinkItemClick(String item) {
        HashMap<String, String> statMap = new HashMap<>();
        // Any value other than ai_deep_think collapses to close under item, while tool_id keeps
        // the raw value. Example: "ai_search" gives item close and tool_id ai_search.
        statMap.put("item", TextUtils.equals(item, "ai_deep_think") ? item : "close");
        statMap.put("tool_id", item);
        statMap.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.DEEP_THINK_CLICK, statMap);
    }

    // 搜索词类型
    public static void reportQueryType(String query, String type, boolean sug) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("query", query);
        statMap.put("type", type);
        statMap.put("query_type", sug ? "sug" : "default"); // 点击类型（sug点击&默认）
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.QUERY_TYPE_CLICK, statMap);
    }

    // 搜索词类型 内容展现
    public static void reportQueryTypeShow(String query, String type, boolean sug) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("query", query);
        statMap.put("type", type);
        statMap.put("query_type", sug ? "sug" : "default");
        appendCommonParams(statMap);
        StatAgent.trackExposure(SearchStatKeys.QUERY_TYPE_SHOW, statMap);
    }

    // 选中事件上报
    public static void reportQueryClick(String query){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("query", query);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.QUERY_CLICK, statMap);
    }

    // 内容展现
    public static void reportQueryShow(String query){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("query", query);
        appendCommonParams(statMap);
        StatAgent.trackExposure(SearchStatKeys.QUERY_SHOW, statMap);
    }

    // 搜索请求
    public static void reportSearchResponse(long timeCost, String isSuccess, String isValidData, int errorCode) {
        // Sent as a custom event without the common page fields. timeCost goes out as its decimal
        // string, and error_code appears only when it is non-zero, so a missing key stands for
        // zero.
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("timeCost", String.valueOf(timeCost));
        statMap.put("resp_success", isSuccess);
        statMap.put("is_validData", isValidData);
        if (errorCode != 0) {
            statMap.put("error_code", String.valueOf(errorCode));
        }
        StatAgent.trackCustom(19999, SearchStatKeys.SEARCH_RESPONSE, statMap);
    }

    public static void reportSiteClick(String type, String site, String query) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("type", type);
        statMap.put("site", site);
        statMap.put("query", query);
        SearchStatKeys.appendBaseParams(statMap);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.SITE_EVENT, statMap);
    }

    public static void reportSiteShow(String type, String site, String query) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("type", type);
        statMap.put("site", site);
        statMap.put("query", query);
        SearchStatKeys.appendBaseParams(statMap);
        appendCommonParams(statMap);
        StatAgent.trackExposure(SearchStatKeys.SITE_EVENT, statMap);
    }

    public static void reportSiteButtonClick(String type, String site) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("type", type);
        statMap.put("site", site);
        statMap.put("button", "1");
        SearchStatKeys.appendBaseParams(statMap);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.SITE_BUTTON_CLICK, statMap);
    }

    public static void reportModalityClick(SuggestionItem item) {
        HashMap<String, String> statMap = new HashMap<>();
        SearchStatKeys.appendBaseParams(statMap);
        // A null item still produces a report, with an empty modality.
        statMap.put("modality", item == null ? "" : item.modality);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.MODALITY_CLICK, statMap);
    }

    /**
     * Returns null, meaning nothing is reported, unless the item carries a CloudAssociateItem
     * payload with non-null stat info. Any exception while building also yields null. Otherwise
     * every stat-info key is copied as a string, and the suggestion's own fields are written on
     * top, replacing stat-info keys of the same name.
     */
    private static HashMap<String, String> buildSuggestionParams(SuggestionItem item, String query, boolean isSgsSuggestion) {
        try {
            if (item != null && item.payload instanceof CloudAssociateItem && ((CloudAssociateItem) item.payload).getStatInfo() != null) {
                JSONObject suggestionObject = ((CloudAssociateItem) item.payload).getStatInfo();
                HashMap<String, String> params = new HashMap<>();
                for (Iterator<String> iterator = suggestionObject.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    String value = suggestionObject.optString(key, "");
                    params.put(key, value);
                }
                SearchStatKeys.appendBaseParams(params);
                // 模态类型
                params.put("modality", item.modality);
                //召回的原始类型
                String source_type = "ai";
                // rec_type precedence: a recall source of "search" gives paa whatever the source
                // type. Otherwise a bookmark gives bk, history or input history gives his, and
                // every other case keeps ai.
                if("search".equals(item.recallSource)){
                    source_type = "paa";
                }else{
                    if(item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_BOOKMARK){
                        source_type = "bk";
                    }else if(item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_HISTORY || item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_INPUT_HISTORY){
                        source_type = "his";
                    }
                }
                params.put("rec_type", source_type);
                // ev_lb is sgs for SGS query items; for other items the isSgsSuggestion flag
                // chooses between search and url.
                params.put("ev_lb", item.type == SuggestionItem.Type.TYPE_SGS_QUERY ? "sgs"
                        : (isSgsSuggestion ? "search" : "url"));
                // name is derived from the item title and content from the typed query, both
                // passed through extractSuggestionText to drop a modality prefix.
                params.put("name", extractSuggestionText(item, item.title));
                params.put("content", extractSuggestionText(item, query));
                params.put("type", item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD ? "cloud_suggest" : "history_suggest");
                params.put("search_engine", SearchEngineManager.INSTANCE.getCurrentEngine().getName());
                params.put("hot", item.payload instanceof CloudAssociateItem && ((CloudAssociateItem) item.payload).isHot() ? "yes" : "no");
                return params;
            }
        } catch (Exception ignore) {}
        return null;
    }

    public static void reportSuggestionClick(SuggestionItem item, String query, boolean isSgsSuggestion) {
        HashMap<String, String> params = buildSuggestionParams(item, query, isSgsSuggestion);
        // The target URL prefers jumpUrl and falls back to url when jumpUrl is empty. A null item
        // gives an empty URL, but buildSuggestionParams has already returned null for it, so
        // nothing is sent.
        String url = item != null ? (TextUtils.isEmpty(item.jumpUrl) ? item.url : item.jumpUrl) : "";
        if (params != null) {
            params.put("url", url);
            appendCommonParams(params);
            StatAgent.trackClick(SearchStatKeys.SUGGESTION_CLICK, params);
        }
    }

    /**
     * Exposure uses the same builder as the click, but adds neither url nor the common page
     * fields.
     */
    public static void reportSuggestionShow(SuggestionItem item, String query, boolean isSgsSuggestion) {
        HashMap<String, String> params = buildSuggestionParams(item, query, isSgsSuggestion);
        if (params != null) {
            StatAgent.trackExposure(SearchStatKeys.SUGGESTION_SHOW, params);
        }
    }

    /**
     * Strips a leading modality prefix from SGS query text. The input comes back unchanged for a
     * null item, an empty modality, empty text, a non-SGS type, text that does not contain the
     * modality, or a prefix longer than the text. Otherwise the first modality-length-plus-one
     * characters are dropped, counted from the start of the text and not from the match position.
     * Example: modality pic and text "pic cats" give begin 4 and return "cats".
     */
    private static String extractSuggestionText(SuggestionItem item, String searchQuery) {
        if (item == null) {
            return searchQuery;
        }
        String modality = item.modality;
        if (TextUtils.isEmpty(modality)) {
            return searchQuery;
        }
        if (TextUtils.isEmpty(searchQuery)) {
            return searchQuery;
        }
        if (item.type != SuggestionItem.Type.TYPE_SGS_QUERY) {
            return searchQuery;
        }
        int index = searchQuery.indexOf(modality);
        if (index < 0) {
            return searchQuery;
        }
        int begin = modality.length() + 1;
        if (begin > searchQuery.length()) {
            return searchQuery;
        }
        return searchQuery.substring(begin);
    }

    /**
     * Writes into the caller's map rather than a new one, so the caller's map also ends up holding
     * ev_lb, the base fields and the common fields. The map must not be null.
     */
    public static void reportUrlEvent(HashMap<String, String> params) {
        SearchStatKeys.appendBaseParams(params);
        params.put("ev_lb", "url");
        appendCommonParams(params);
        StatAgent.trackClick(SearchStatKeys.URL_CLICK, params);
    }

    public static void reportCountFormEvent(String count, String from, String sceneLabel) {
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("count", count);
        statMap.put("form", from);
        statMap.put("scene", sceneLabel);
        appendCommonParams(statMap);
        StatAgent.trackExposure(SearchStatKeys.COUNT_FORM_SHOW, statMap);
    }

    public static void reportCountFormShow(String count, String from, String sceneLabel) {
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("count", count);
        statMap.put("form", from);
        statMap.put("scene", sceneLabel);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.COUNT_FORM_CLICK, statMap);
    }

    // 模块及工具点击
    public static void reportModuleToolClick(String module, String toolId) {
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("module_name", module);
        statMap.put("tool_id", toolId);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.MODULE_TOOL_CLICK, statMap);
    }
    // 模块及工具展现
    public static void reportModuleToolShow(String module, String toolId) {
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("module_name", module);
        statMap.put("tool_id", toolId);
        appendCommonParams(statMap);
        StatAgent.trackExposure(SearchStatKeys.MODULE_TOOL_SHOW, statMap);
    }

    public static void reportIncognitoStatusShow() {
        HashMap<String, String> params = new HashMap<>();
        // The text reflects the incognito state at the moment of the call.
        params.put("text", IncognitoHelper.getInstance().isIncognito() ? "incognito_on" : "incognito_off");
        SearchStatKeys.appendBaseParams(params);
        appendCommonParams(params);
        StatAgent.trackExposure(SearchStatKeys.INCOGNITO_STATUS_SHOW, params);
    }

    public static void reportIncognitoToggleClick(boolean isOn) {
        HashMap<String, String> params = new HashMap<>();
        // isOn is the target state: true reports enter_incognito and false reports exit_incognito.
        params.put("action", isOn ? "enter_incognito" : "exit_incognito");
        SearchStatKeys.appendBaseParams(params);
        appendCommonParams(params);
        StatAgent.trackClick(SearchStatKeys.INCOGNITO_TOGGLE_CLICK, params);
    }

    /**
     * token 码上报
     */
    public static void reportTokenClick(SuggestionItem item) {
        // Unlike reportTokenShow, this does not check the source type. Any non-null item is
        // reported, as code-based when iconExtra is token and URL-based otherwise. A null item
        // sends nothing.
        if (item == null) {
            return;
        }
        if (StringUtils2.equals("token", item.iconExtra)) {
            HashMap<String, String> params = buildTokenParams();
            StatAgent.trackClick(SearchStatKeys.TOKEN_CLICK, params);
        } else {
            HashMap<String, String> params = buildUrlParams();
            StatAgent.trackClick(SearchStatKeys.TOKEN_URL_CLICK, params);
        }
    }

    /**
     * Exposes at most one item: the first non-null item with the token source type, after which
     * the loop stops. A null or empty list sends nothing.
     */
    public static void reportTokenShow(List<SuggestionItem> itemList) {
        if (CollectionUtils.isEmpty(itemList)) {
            return;
        }
        for (SuggestionItem item : itemList) {
            if (item != null && item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_TOKEN) {
                if (StringUtils2.equals("token", item.iconExtra)) {
                    HashMap<String, String> params = buildTokenParams();
                    StatAgent.trackExposure(SearchStatKeys.TOKEN_SHOW, params);
                } else {
                    HashMap<String, String> params = buildUrlParams();
                    StatAgent.trackExposure(SearchStatKeys.TOKEN_URL_SHOW, params);
                }
                break;
            }
        }
    }

    /**
     * Reads the detector's reflux item and last text at call time. business_code and url are added
     * only when a reflux item exists, and code only when the text is non-empty, so the map can be
     * empty. The token maps never receive the common page fields.
     */
    private static HashMap<String, String> buildTokenParams() {
        HashMap<String, String> params = new HashMap<>();
        UTokenRefluxResponse.RefluxResponseItem responseItem = ShareCodeTokenDetector.getInstance().getRefluxItem();
        if (responseItem != null) {
            params.put("business_code", responseItem.businessCode);// 业务码
            params.put("url", responseItem.androidUrl);
        }
        // 发送token的的text
        String text = ShareCodeTokenDetector.getInstance().getLastText();
        if (StringUtils2.isNotEmpty(text)) {
            params.put("code", text);
        }
        return params;
    }

    private static HashMap<String, String> buildUrlParams() {
        HashMap<String, String> params = new HashMap<>();
        // 发送token的的url
        String text = ShareCodeTokenDetector.getInstance().getLastText();
        params.put("url", text);
        return params;
    }

    public static void reportDirectUrlJump(String query, String directUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("direct_url", directUrl);
        appendCommonParams(params);
        StatAgent.trackCustom(19999, SearchStatKeys.DIRECT_URL_JUMP, params);
    }

    // 支持引导_展现
    public static void reportGuideTitleShow(SearchGuideQueryItem itemData, String toolId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tool_id", toolId);
        // itemData is dereferenced for its title, so it must not be null. reportGuideItemShow
        // delegates here.
        params.put("title", itemData.title);
        appendCommonParams(params);
        StatAgent.trackExposure(SearchStatKeys.GUIDE_TITLE_SHOW, params);
    }

    /** The guide list as a whole was shown: the guide exposure with the tool id and no item title. GUESS. */
    public static void reportGuideShow(String toolId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tool_id", toolId);
        appendCommonParams(params);
        StatAgent.trackExposure(SearchStatKeys.GUIDE_TITLE_SHOW, params);
    }

    /** Same as reportGuideTitleShow: one query of the guide list was shown. */
    public static void reportGuideItemShow(SearchGuideQueryItem itemData, String toolId) {
        reportGuideTitleShow(itemData, toolId);
    }

    /** Same as reportGuideTitleClick: one query of the guide list was tapped. */
    public static void reportGuideClick(SearchGuideQueryItem itemData, String toolId) {
        reportGuideTitleClick(itemData, toolId);
    }

    // 工具入口_展现
    public static void reportToolEntryShow(String toolId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tool_id", toolId);
        appendCommonParams(params);
        StatAgent.trackExposure(SearchStatKeys.TOOL_ENTRY_SHOW, params);
    }

    // 支持引导_点击
    public static void reportGuideTitleClick(SearchGuideQueryItem itemData, String toolId) {
        HashMap<String, String> params = new HashMap<>();
        // Same fields as the guide exposure, but sent as a click; itemData must not be null.
        // reportGuideClick delegates here.
        params.put("title", itemData.title);
        params.put("tool_id", toolId);
        appendCommonParams(params);
        StatAgent.trackClick(SearchStatKeys.GUIDE_TITLE_CLICK, params);
    }

    // 工具点击
    public static void reportToolClick(String toolId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tool_id", toolId);
        appendCommonParams(params);
        StatAgent.trackClick(SearchStatKeys.TOOL_CLICK, params);
    }

    // 工具展现
    public static void reportToolShow(String toolId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tool_id", toolId);
        appendCommonParams(params);
        StatAgent.trackExposure(SearchStatKeys.TOOL_SHOW, params);
    }

    // 工具类目标题 展现
    public static void reportToolTitleShow(String toolId, String titleText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tool_id", toolId);
        params.put("title", titleText);
        appendCommonParams(params);
        StatAgent.trackExposure(SearchStatKeys.TOOL_TITLE_SHOW, params);
    }

    /** A tool's recommended query word was shown: the tool title exposure with the query. */
    public static void reportQueryTitleShow(String query, String toolId, String titleText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("tool_id", toolId);
        params.put("title", titleText);
        appendCommonParams(params);
        StatAgent.trackExposure(SearchStatKeys.TOOL_TITLE_SHOW, params);
    }

    // 工具类目标题 点击
    public static void reportToolTitleClick(String toolId, String titleText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tool_id", toolId);
        params.put("title", titleText);
        appendCommonParams(params);
        StatAgent.trackClick(SearchStatKeys.TOOL_TITLE_CLICK, params);
    }

    public static void reportUploadTypeEvent(String entrance,String upload_scene){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("type", entrance);
        statMap.put("upload_scene", upload_scene);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.UPLOAD_TYPE_EVENT, statMap);
    }

    public static void reportUploadTypeShow(String entrance,String upload_scene){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("type", entrance);
        statMap.put("upload_scene", upload_scene);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.UPLOAD_TYPE_SHOW, statMap);
    }

    public static void reportUploadTypeClick(String upload_scene,String entrance){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("upload_scene", upload_scene);
        statMap.put("type", entrance);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.UPLOAD_TYPE_CLICK, statMap);
    }

    public static void reportUploadSceneShow(String upload_scene){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("upload_scene", upload_scene);
        appendCommonParams(statMap);
        StatAgent.trackExposure(SearchStatKeys.UPLOAD_SCENE_SHOW, statMap);
    }

    public static void reportUploadShow(String upload_scene){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("upload_scene", upload_scene);
        appendCommonParams(statMap);
        StatAgent.trackExposure(SearchStatKeys.UPLOAD_SHOW, statMap);
    }

    public static void reportItemShow(String item){
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("item", item);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.ITEM_CLICK, statMap);
    }

    public static void reportUploadClick(String upload_scene){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("upload_scene", upload_scene);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.UPLOAD_CLICK, statMap);
    }

    public static void reportPicUploadShow(String upload_scene, String entrance, int pic_num, String origin, boolean isLocal){
        HashMap<String, String> params = new HashMap<>();
        params.put("upload_scene", upload_scene);
        params.put("type", entrance);
        // pic_num is sent as a decimal string and pic_source only when origin is non-empty.
        // isLocal selects local or cloud for file_source.
        params.put("num", String.valueOf(pic_num));
        if(!TextUtils.isEmpty(origin)){
            params.put("pic_source", origin);
        }
        params.put("file_source",isLocal ? "local" : "cloud");
        appendCommonParams(params);
        StatAgent.trackCustom(19999, SearchStatKeys.PIC_UPLOAD, params);
    }

    public static void reportUploadErrorLog(String upload_scene, String entrance, String origin, String error_code, boolean isLocal, Map<String, String> extendParams){
        HashMap<String, String> params = new HashMap<>();
        params.put("type", entrance);
        params.put("upload_scene", upload_scene);
        params.put("error_code", error_code);
        if(!TextUtils.isEmpty(origin)){
            params.put("pic_source", origin);
        }
        params.put("file_source",isLocal ? "local" : "cloud");
        // Caller extras are merged after the fixed keys, so an extra with the same name replaces
        // them. The common fields are added last.
        params.putAll(extendParams);
        appendCommonParams(params);
        StatAgent.trackCustom(19999, SearchStatKeys.UPLOAD_ERROR, params);
    }

    public static void reportUploadLog(String upload_scene, String entrance, String origin, long time_consuming, long file_size, boolean is_oss_upload, boolean isLocal, Map<String, String> extendParams){
        HashMap<String, String> params = new HashMap<>();
        params.put("upload_scene", upload_scene);
        params.put("type", entrance);
        if(!TextUtils.isEmpty(origin)){
            params.put("pic_source", origin);
        }
        params.put("time_consuming", String.valueOf(time_consuming));
        // file_size is integer-divided by 1024 before sending, so 5000 goes out as "4" and
        // anything below 1024 as "0". time_consuming is sent unchanged.
        params.put("file_size", file_size / 1024 + "");
        params.put("oss_upload", String.valueOf(is_oss_upload));
        params.put("file_source",isLocal ? "local" : "cloud");
        // A null extendParams is skipped here and adds nothing.
        if(extendParams != null){
            params.putAll(extendParams);
        }
        appendCommonParams(params);
        StatAgent.trackCustom(19999, SearchStatKeys.UPLOAD_LOG, params);
    }

    public static void reportTypeShowEvent(String upload_method){
        HashMap<String, String> params = new HashMap<>();
        params.put("type", upload_method);
        appendCommonParams(params);
        StatAgent.trackCustom(19999, SearchStatKeys.TYPE_SHOW, params);
    }

    public static void reportTypeClick(String entrance){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("type", entrance);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.TYPE_CLICK, statMap);
    }

    public static void reportTranslateClick(String fy_from, String fy_to){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("fy_from", fy_from);
        statMap.put("fy_to", fy_to);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.TRANSLATE_CLICK, statMap);
    }

    public static void reportTranslateSearchClick(String fy_from, String fy_to, String scene, String search_from){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("fy_from", fy_from);
        statMap.put("fy_to", fy_to);
        statMap.put("scene", scene);
        if(!TextUtils.isEmpty(search_from)){
            statMap.put("search_from", search_from);
        }
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.TRANSLATE_SEARCH_CLICK, statMap);
    }

    public static void reportCardClick(String query, String card_name){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("query", query);
        statMap.put("card_id", card_name);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.CARD_CLICK, statMap);
    }

    public static void reportCardShow(String query, String card_name){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("query", query);
        statMap.put("card_id", card_name);
        appendCommonParams(statMap);
        StatAgent.trackExposure(SearchStatKeys.CARD_SHOW, statMap);
    }

    public static void reportScholarshipFilterClick(String query, String picture_scene, String search_from, GalvoVikData.ListData duration, List<GalvoVikData.ListData> libraries, GalvoVikData.ListData sortRange){
        String libraryStr = "";
        // Non-null library ids are joined with ^ and the trailing separator is cut off. Example:
        // ids a and b give "a^b". A null or empty list sends an empty libraryid, and a missing
        // duration or sortRange sends an empty id.
        if(!CollectionUtils.isEmpty(libraries)){
            StringBuilder library = new StringBuilder();
            for(GalvoVikData.ListData item : libraries){
                if(item != null){
                    library.append(item.id).append("^");
                }
            }
            libraryStr = library.substring(0, library.length() - 1);
        }
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("query", query);
        statMap.put("scene", picture_scene);
        statMap.put("durationid", duration != null ? duration.id : "");
        statMap.put("libraryid", libraryStr);
        statMap.put("rangeid", sortRange != null ? sortRange.id : "");
        if(!TextUtils.isEmpty(search_from)){
            statMap.put("search_from", search_from);
        }
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.SCHOLARSHIP_FILTER_CLICK, statMap);
    }

    public static void reportSearchParamsClick(String info_type, String query_form, String picture_scene, String search_entrance, String search_query, String search_from, String doc_num, String pic_num, String search_name, String search_position_type, String search_position_pid) {
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        // An empty info_type reports count as 不限, and an empty position type reports type as none.
        // search_entrance fills both scene and origin_entrance, and picture_scene goes under
        // customise.
        statMap.put("count", TextUtils.isEmpty(info_type) ? "不限" : info_type);
        statMap.put("form", query_form);
        statMap.put("scene", search_entrance);
        statMap.put("origin_entrance", search_entrance);
        statMap.put("customise", picture_scene);
        statMap.put("query", search_query);
        statMap.put("doc_num", doc_num);
        statMap.put("pic_num", pic_num);
        statMap.put("name", search_name);
        statMap.put("type", TextUtils.isEmpty(search_position_type) ? "none" : search_position_type);
        statMap.put("type_id", search_position_pid);
        statMap.put("style", "native");
        statMap.put("secondary", "none");
        // search_from is put here even when empty, whereas most reporters here add it only when
        // non-empty.
        statMap.put("search_from", search_from);
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.SEARCH_PARAMS_CLICK, statMap);
    }

    /**
     * ObvoRo (AI write) panel shown: the selected sub-category and category titles and the
     * entrance the panel was opened from.
     */
    public static void statObvoRoShow(String secondCategory, String category, String originEntrance) {
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("category", category);
        statMap.put("second_category", secondCategory);
        statMap.put("origin_entrance", originEntrance);
        appendCommonParams(statMap);
        StatAgent.trackExposure(SearchStatKeys.OBVO_RO_SHOW, statMap);
    }

    /** The ObvoRo category selection at the time the panel is shown or reset. */
    public static void statObvoRoCategory(String secondCategory, String category, String originEntrance) {
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("category", category);
        statMap.put("second_category", secondCategory);
        statMap.put("origin_entrance", originEntrance);
        appendCommonParams(statMap);
        StatAgent.trackExposure(SearchStatKeys.OBVO_RO_CATEGORY, statMap);
    }

    /**
     * ObvoRo generate: the chosen word id and titles, where the search came from and the attached
     * materials (image / document counts and types).
     */
    public static void statObvoRoGenerate(String wordId, String category, String secondCategory, String originEntrance,
                                          String query, String searchFrom, int picNum, int docNum,
                                          String picType, String docType, String materialSource) {
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("word_id", wordId);
        statMap.put("category", category);
        statMap.put("second_category", secondCategory);
        statMap.put("origin_entrance", originEntrance);
        statMap.put("query", query);
        statMap.put("pic_num", String.valueOf(picNum));
        statMap.put("doc_num", String.valueOf(docNum));
        statMap.put("pic_type", picType);
        statMap.put("doc_type", docType);
        statMap.put("material_source", materialSource);
        // search_from is added only when non-empty, and pic_num and doc_num go out as decimal
        // strings.
        if (!TextUtils.isEmpty(searchFrom)) {
            statMap.put("search_from", searchFrom);
        }
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.OBVO_RO_GENERATE, statMap);
    }

    public static void reportNativeQueryClick(String query, String type, String search_from){
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("query", query);
        // type is sent under scene, and search_from only when it is non-empty.
        statMap.put("scene", type);
        if(!TextUtils.isEmpty(search_from)){
            statMap.put("search_from", search_from);
        }
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.NATIVE_QUERY_CLICK, statMap);
    }

    public static void reportNativeQueryShow(String query, String type, String search_from){
        HashMap<String, String> statMap = SearchStatKeys.createBaseParams();
        statMap.put("query", query);
        statMap.put("scene", type);
        if(!TextUtils.isEmpty(search_from)){
            statMap.put("search_from", search_from);
        }
        appendCommonParams(statMap);
        StatAgent.trackClick(SearchStatKeys.NATIVE_QUERY_SHOW, statMap);
    }

    public static void reportSearchErrorLog(String type,String error_code, Map<String, String> extendParams){
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("error_code", error_code);
        // Extras are merged after type and error_code and can replace them; the common fields come
        // last.
        params.putAll(extendParams);
        appendCommonParams(params);
        StatAgent.trackCustom(19999, SearchStatKeys.SEARCH_ERROR, params);
    }

    /**
     * Reports what the suggestion list showed. A null list sends nothing, and the report is
     * dropped when a search is stored for a different query. Any exception, including malformed
     * stored JSON, also drops it and leaves previousHid unchanged.
     */
    public static void reportSugDisplay(String query, List<SuggestionItem> itemList) {
        if (itemList == null) {
            return;
        }
        try {
            // 已有搜索结果且 query 不一致时不上报
            if (!TextUtils.isEmpty(lastSearchJson)
                    && !new JSONObject(lastSearchJson).optString("query", "").equals(query)) {
                return;
            }
            JSONArray suggestArray = new JSONArray();
            int displayCount = 0;
            // Only items with a CloudAssociateItem payload are counted and contribute their stat
            // info to the array. Example: items [cloud, null, other payload, cloud] give disp_cnt
            // 2 and a two-element array.
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) != null) {
                    if (itemList.get(i).payload instanceof CloudAssociateItem) {
                        displayCount++;
                        suggestArray.put(((CloudAssociateItem) itemList.get(i).payload).getStatInfo());
                    }
                }
            }
            String bucket = "";
            String hid = "";
            if (!TextUtils.isEmpty(lastSearchJson)) {
                JSONObject searchObject = new JSONObject(lastSearchJson);
                bucket = searchObject.optString("bucket", "");
                hid = searchObject.optString("hid", "");
            }
            HashMap<String, String> params = new HashMap<>();
            SearchStatKeys.appendBaseParams(params);
            params.put("query", query);
            params.put("bucket", bucket);
            params.put("hid", hid);
            // pre_hid is the hid of the previous report that got through. previousHid is updated
            // only after tracking, so it lags by one report. Example: hids h1 then h2 send pre_hid
            // "" and then "h1".
            params.put("pre_hid", previousHid);
            params.put("disp_cnt", String.valueOf(displayCount));
            // The stat-info array is serialized and URL-encoded in UTF-8 so it fits in a single
            // string parameter.
            String encodedSugDisp = URLEncoder.encode(suggestArray.toString(), "UTF-8");
            params.put("sug_disp", encodedSugDisp);
            appendCommonParams(params);
            StatAgent.trackClick(SearchStatKeys.SUG_DISPLAY, params);
            previousHid = hid;
        } catch (Exception ignore) {
        }

    }

    //SearchPageModel中增加公共字段
    private static void appendCommonParams(Map<String, String>params){
        // search_page_style is always set. search_page_id is set only when the page id or the biz
        // id is non-empty, and it joins them with an underscore. Example: id p1 and biz id b2 give
        // p1_b2, while id p1 with an empty biz id gives p1_. When both are empty the key is left
        // out.
        params.put("search_page_style", ""+SearchPageModel.INSTANCE.getSearchPageStyle());
        String searchPageId = SearchPageModel.INSTANCE.getSearchPageId();
        String searchPageBizId = SearchPageModel.INSTANCE.getSearchPageBizId();
        if(TextUtils.isEmpty(searchPageId) && TextUtils.isEmpty(searchPageBizId)){
            return;
        }
        params.put("search_page_id", searchPageId + "_" +searchPageBizId);
    }

    public static void reportDeepThinkStatus(String status,String entry){
        HashMap<String, String> params = new HashMap<>();
        // An empty status reports close. tool_id is read from AiSearchToolUtils at call time, and
        // entry is added only when it is non-empty.
        params.put("deep_think_module_status", TextUtils.isEmpty(status)?"close":status);
        params.put("tool_id", AiSearchToolUtils.getToolId());
        if(!TextUtils.isEmpty(entry)){
            params.put("entry", entry);
        }
        appendCommonParams(params);
        StatAgent.trackExposure(SearchStatKeys.DEEP_THINK_STATUS_SHOW, params);
    }

    /**
     * Reports a loaded search result. Each of the three timestamps becomes elapsed milliseconds
     * against its own clock read. For example, showFitTime 1000 with the clock at 4000 gives
     * time_between_safit 3000. enter_with_it is true when preFitText is non-empty, and
     * search_with_fit is true when query equals preFit.
     */
    public static void reportSearchContentEvent(String query, String url, String engineName, int type, int source, String preFitText, String preFit, long showFitTime, long openPageTime, long webviewFistVisualTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("item_content", query);
        params.put("url", url);
        params.put("item_host_name", URLUtil.getHost(url));
        params.put("is_incognito", String.valueOf(IncognitoHelper.getInstance().isIncognito()));
        params.put("search_engine", engineName);
        params.put("enter_with_it", String.valueOf(!TextUtils.isEmpty(preFitText)));
        params.put("search_with_fit", String.valueOf(TextUtils.equals(query, preFit)));
        params.put("time_between_safit", String.valueOf(System.currentTimeMillis() - showFitTime));
        params.put("time_between_salit", String.valueOf(System.currentTimeMillis() - openPageTime));
        params.put("type", String.valueOf(type));
        params.put("source", String.valueOf(source));
        params.put("time", String.valueOf(System.currentTimeMillis() - webviewFistVisualTime));
        // The preload setting is read with a default of 1 when it is unset, and sent as its
        // decimal string.
        int preload_type = SettingsManager.getInstance().getInt("settting_ai_preload", 1);
        params.put("preload_type", String.valueOf(preload_type));
        appendCommonParams(params);
        StatAgent.trackEvent("searchpage", "search_content", params);
        // The flag is set only after the event has been handed to StatAgent, so an exception
        // before that point leaves it as it was.
        SearchContentStat.searchContentReported = true;
    }
}
