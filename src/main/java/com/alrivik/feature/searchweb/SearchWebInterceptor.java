/*
 * Recognises in-app navigation URLs that lead to search result pages and routes them into a
 * dedicated search web window. The URL patterns come from CMS config with built-in fallbacks, and
 * they are compiled into static fields on the first check. After that, every page check also needs
 * the preference-driven enable switch. The opening methods turn WebWindowParams or a bare URL into
 * a Bundle through buildBundle and post it as OPEN_SEARCH_WEB_WINDOW, while openStyledSearchPage
 * posts OPEN_WEB_WINDOW with style parameters instead. saveInputHistory and getPageId reuse the
 * same URL checks to decide whether a query is recorded and to extract its page id.
 */
package com.alrivik.feature.searchweb;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryManager;
import com.alrivik.feature.searchweb.model.SearchSwitchPageStyleCmsData;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowFactory;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.data.SearchImg;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.util.AccountHomeUrlChecker;
import com.ucweb.common.util.network.URLUtil;
import cms.PelreTo;
import app.compass.CompassUrlExpander;
import message.EventDispatcher;
import message.MessageIds;
import incognito.IncognitoHelper;
import log.Logger2;
import app.search.window.SearchSwitchPageStyleConfig;
import app.prefs2.PrefsUtil;
import prefetch.click.SearchPreloadManager;
import ai.search.SearchImgHolder;
import app.util5.StringUtils2;
import app.webview.stat.TouchGestureTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检测APP内的跳转URL是否是搜索结果页，并进行相应的处理。
 */
public class SearchWebInterceptor {
    // 默认正则，配置缺失时兜底使用
    private static final String DEFAULT_PAGEURL_REGEXP =
            "^https?:\\/\\/((.*?\\.)?(searchone|searchtwo)\\.example|staging\\.searchhost\\.example)\\/s(\\/[^?]+)?\\?";
    /**
     * API fallback: the same hosts as the page pattern, but the path is /ai/s with an optional
     * sub-path, followed by a query string.
     */
    private static final String DEFAULT_SEARCH_API_REGEXP =
            "^https?:\\/\\/((.*?\\.)?(searchone|searchtwo)\\.example|staging\\.searchhost\\.example)\\/ai\\/s(\\/[^?]+)?\\?";
    /**
     * Page-id fallback with two alternatives: group 1 captures the segment after /s/ up to the
     * query, and group 2 captures the value of a pageid query parameter. getPageId tells them
     * apart by which group is non-null.
     */
    private static final String DEFAULT_LOTUS_PAGEID_REGEXP = "(?:\\/s\\/([^?]+)|[?&]pageid=([^&]+))";
    /**
     * Vertical-search fallback needs a /vsearch sub-path followed by a query string;
     * isVerticalSearchUrl additionally requires a non-empty qtab parameter.
     */
    private static final String DEFAULT_VERTICAL_SEARCH_WEB_PAGE_REGEXP = "^https?:\\/\\/((.*?\\.)?(searchone|searchtwo)\\.example|(staging\\.searchhost|preview\\.searchhost)\\.example)\\/vsearch(\\/[^?]+)\\?";
    private static final String KEY_PAGEURL_REGEXP = "search_web_page_regex";
    private static final String KEY_SEARCH_API_REGEXP = "search_api_regex";
    private static final String KEY_LOTUS_PAGEID_REGEXP = "search_web_pageid_regex";
    private static final String KEY_VERTICAL_SEARCH_WEB_PAGE_REGEXP = "vertical_search_web_page_regex";
    /**
     * The four patterns stay null until initPatterns runs, so every method that reads them calls
     * initPatterns first.
     */
    private static Pattern searchWebPageRegex;
    private static Pattern searchApiRegex;
    private static Pattern pageIdRegex;
    private static Pattern verticalSearchRegex;
    /**
     * Set only by callers through setBypass and read back through isBypass.
     */
    private static boolean bypass;
    /**
     * Guards initPatterns so the preference and CMS values are read once per process. Later config
     * changes are not picked up.
     */
    private static boolean configLoaded;
    /**
     * Comes from the enable_search_web_window preference, where the value "1" is the default. Any
     * other value turns off page and API matching.
     */
    private static boolean searchWebEnabled;

    /**
     * Lazily loads the enable switch and compiles each pattern from its CMS key, using the
     * DEFAULT_ constant when the key has no value. The flag is set only after all compiles
     * succeed, so a failed compile leaves the next call to try again.
     */
    private static void initPatterns() {
        if (!configLoaded) {
            searchWebEnabled = "1".equals(PrefsUtil.getString("enable_search_web_window", "1"));
            searchWebPageRegex = Pattern.compile(CMSService.getInstance().getParamConfig(KEY_PAGEURL_REGEXP,
                    DEFAULT_PAGEURL_REGEXP));
            searchApiRegex = Pattern.compile(CMSService.getInstance().getParamConfig(KEY_SEARCH_API_REGEXP,
                    DEFAULT_SEARCH_API_REGEXP));
            verticalSearchRegex = Pattern.compile(CMSService.getInstance().getParamConfig(KEY_VERTICAL_SEARCH_WEB_PAGE_REGEXP, DEFAULT_VERTICAL_SEARCH_WEB_PAGE_REGEXP));
            pageIdRegex = Pattern.compile(CMSService.getInstance().getParamConfig(KEY_LOTUS_PAGEID_REGEXP, DEFAULT_LOTUS_PAGEID_REGEXP));
            configLoaded = true;
        }
    }

    /**
     * Stores the flag that isBypass reports back to callers.
     */
    public static void setBypass(boolean bypass) {
        SearchWebInterceptor.bypass = bypass;
    }

    public static boolean isBypass() {
        return bypass;
    }

    /**
     * Forces the lazy config load so the preference value is ready before it is returned.
     */
    public static boolean isSearchWebEnabled() {
        initPatterns();
        return searchWebEnabled;
    }

    /**
     * Matches the main result-page pattern first and otherwise falls back to the vertical-search
     * check. Empty input returns false before any config is loaded.
     */
    public static boolean isSearchPageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        initPatterns();
        // 搜索web下 搜索页URL正则 命中也需要开启搜索开关
        if (!searchWebEnabled) return false;
        if (searchWebPageRegex.matcher(url).find()) {
            return true;
        }
        return isVerticalSearchUrl(url);
    }

    /**
     * When the SGI flag is on, it matches API links or vertical-search URLs. When the flag is off,
     * the answer is exactly that of isSearchPageUrl.
     */
    public static boolean isSearchApiUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        initPatterns();
        if (!searchWebEnabled) return false;

        // 开启 SGI 时额外匹配搜索 API 链接
        if (SgiUtils.isOblaBexEnabled()) {
            if (searchApiRegex.matcher(url).find()) {
                return true;
            }
            return isVerticalSearchUrl(url);
        }

        return isSearchPageUrl(url);
    }

    /**
     * 是否为带 qtab 参数的垂直搜索页URL
     */
    public static boolean isVerticalSearchUrl(String url) {
        // Unlike the other checks, this one does not test the enable switch itself.
        // isSearchPageUrl and isSearchApiUrl test it before they reach this method.
        boolean match;
        if (TextUtils.isEmpty(url)) {
            match = false;
        } else {
            initPatterns();
            match = verticalSearchRegex.matcher(url).find();
        }
        if (!match) {
            return false;
        }
        // A URL that matches the path but has no qtab, or an empty qtab, is rejected.
        String qtab = AccountHomeUrlChecker.getUrlQueryParam(url, "qtab");
        return ! TextUtils.isEmpty(qtab);
    }

    /**
     * Returns true and opens a search window whenever the channel is a search page URL. Otherwise
     * it returns false and leaves the caller to open a normal web window.
     */
    public static boolean openInStack(WebWindowParams windowParams, WebWindowFactory factory,
                                      WindowManager2 windowManager, WebWindow currentWindow) {
        if (isSearchPageUrl(windowParams.channel)) {
            if (windowParams.isFullscreen) {
                // When the caller's window is fullscreen but shows the home page or no page, and
                // the top window is a WebWindow, the search opens in the current stack instead of
                // a new one.
                if (currentWindow != null && (currentWindow.isInHomePage() || currentWindow.isNonePage())
                        && (windowManager.getCurrentWindow() instanceof WebWindow)) {
                    openSearchFromParams(windowParams, windowManager.getCurrentStackIndex(), null);
                } else {
                    // In every other fullscreen case, the factory creates the window in a fresh
                    // stack. The flag values passed here are the factory's own positional options.
                    boolean navigable = windowParams.isNavigable;
                    factory.createWebWindowInNewStack(windowParams.channel, true,
                            false,
                            true,
                            navigable,
                            windowParams.isMultiWindow,
                            windowParams);
                }
            } else {
                // Non-fullscreen requests always reuse the current stack index.
                openSearchFromParams(windowParams, windowManager.getCurrentStackIndex(), null);
            }
            return true;
        }
        return false;
    }

    /**
     * Same routing as openInStack without the stack logic: the caller supplies the stack index and
     * extra business arguments, which end up under bizArgs in the bundle.
     */
    public static boolean handleSearchUrl(WebWindowParams windowParams, int id, Map<String, String> params) {
        if (isSearchPageUrl(windowParams.channel)) {
            openSearchFromParams(windowParams, id, params);
            return true;
        }
        return false;
    }

    /**
     * When init is true, it first asks the preload manager to prepare a search window for the URL
     * under the "swi" tag. It then opens the window with enter and exit animations and the special
     * loading view off.
     */
    public static boolean openSearchUrl(String url, boolean init) {
        if (isSearchPageUrl(url)) {
            if (init) {
                // 是否需要预创建下一个SEARCH Web
                WebWindowParams windowParams = new WebWindowParams();
                windowParams.channel = url;
                windowParams.sourceType = WebWindowParams.SOURCE_SEARCH;
                SearchPreloadManager.getInstance().preload(url, windowParams, "swi");
            }
            Map<String, String> params = new HashMap<>();
            params.put("W_ENTER_ANI", "0");
            params.put("W_EXIT_ANI", "0");
            params.put("W_ENTER_QUARK_LOADING", "0");
            // The progress bar is shown ("1") only when SGI search web is off, presumably because
            // the SGI page draws its own loading state.
            String progressValue = !SgiSearchUrlHelper.isSearchWebEnabled() ? "1" : "0";
            params.put("W_ENTER_PROGRESS_LOADING", progressValue);
            // Passing -1 as the target means buildBundle leaves out windowStackIndex.
            openWebWindow(url, -1, "", "", params, false, false, -1);
            return true;
        }
        return false;
    }

    /**
     * Adds one single-quoted JS-style object followed by a comma; the last comma is stripped by
     * the caller. An item whose two values are both empty adds nothing.
     */
    private static void appendThumbnailItem(String thumbnail, String resourceId, StringBuilder stringBuilder) {
        if (TextUtils.isEmpty(thumbnail) && TextUtils.isEmpty(resourceId)) {
            return;
        }

        stringBuilder.append(String.format("{thumbnail:'%s',resource_id:'%s'},",
                TextUtils.isEmpty(thumbnail) ? "" : thumbnail,
                TextUtils.isEmpty(resourceId) ? "" : resourceId));
    }

    /**
     * The query defaults to chapterId. Only when recovery extra info is present does an empty
     * query fall back to the q parameter of the channel URL; without extra info it stays "".
     */
    private static void openSearchFromParams(WebWindowParams windowParams, int target, Map<String, String> bizArgs) {
        String query = "";
        if (!TextUtils.isEmpty(windowParams.chapterId)) {
            query = windowParams.chapterId;
        }

        if (windowParams.getExtraInfo() == null) {
            openSearchWindow(windowParams, query, target, bizArgs);
        } else {
            String oldQuery = AccountHomeUrlChecker.getUrlQueryParam(windowParams.channel, "q");
            if (TextUtils.isEmpty(query)) {
                query = oldQuery;
            }
            openSearchWindow(windowParams, query, target, bizArgs);
        }
    }


    /**
     * url receives the CompassUrlExpander-expanded form and baseUrl the adjusted but unexpanded
     * one. followTimestamp records when the request was built, and isForceEnableLoading is always
     * false.
     */
    private static Bundle buildBundle(String url, String baseUrl, int loadFromWhere, String query,
            String t0, Map<String, String> bizArgs, boolean isSilent, boolean history, int target) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("baseUrl", baseUrl);
        args.putString("searchText", query);
        args.putInt("loadFromWhere", loadFromWhere);
        args.putBoolean("isGrowth", isSilent);
        args.putLong("followTimestamp", System.currentTimeMillis());
        args.putBoolean("is_history_new_page_if_need", history);
        if (!TextUtils.isEmpty(t0)) {
            args.putString("t0Js", t0);
        }
        // A target of -1 means no specific stack, so the key is left out.
        if (target != -1) {
            args.putInt("windowStackIndex", target);
        }
        args.putBoolean("isForceEnableLoading", false);
        if (bizArgs != null) {
            // The cast requires the caller's map to be a HashMap; openSearchUrl builds one, and
            // other callers pass their map through.
            args.putSerializable("bizArgs", (HashMap<String, String>) bizArgs);
        }
        return args;
    }

    /**
     * Both URLs go through adjustSearchUrl before the bundle is built, so the receiver sees the
     * SGI-adjusted address.
     */
    public static void openWebWindow(String url, int loadFromWhere, String query, String t0, Map<String, String> params,
            boolean isSilent, boolean history, int target) {
        String adjustedUrl = SgiSearchUrlHelper.adjustSearchUrl(url);
        Bundle args = buildBundle(CompassUrlExpander.expandSgiUrl(adjustedUrl), adjustedUrl,
                loadFromWhere, query, t0, params, isSilent, history, target);
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_SEARCH_WEB_WINDOW, 0, 0, args);
    }

    /**
     * Builds on buildBundle, then adds window-level fields, any attached image search data, and a
     * set of keys that reuse unrelated WebWindowParams fields, before posting
     * OPEN_SEARCH_WEB_WINDOW.
     */
    public static void openSearchWindow(WebWindowParams windowParams, String query, int target, Map<String, String> bizArgs) {
        String adjustedUrl = SgiSearchUrlHelper.adjustSearchUrl(windowParams.channel);
        Bundle args = buildBundle(CompassUrlExpander.expandSgiUrl(adjustedUrl), adjustedUrl,
                windowParams.sourceType, query, windowParams.webTitleHint, bizArgs,
                windowParams.isSilent, false, target);
        // Extra info is forwarded as recoveryInfo, which is the same condition
        // openSearchFromParams uses to decide the q fallback.
        if (windowParams.getExtraInfo() != null) {
            args.putSerializable("recoveryInfo", windowParams.getExtraInfo());
        }
        args.putSerializable("url_load_param_extras", windowParams.getParams());

        args.putBoolean("isSearchHistorySaved", windowParams.isLocked);
        SearchImgHolder statusConfig = windowParams.statusConfig;
        if (statusConfig != null) {
            SearchImg searchImg = statusConfig.getSearchImg(); //获取挂载的图片信息
            if (searchImg != null) {
                String batchId = searchImg.getMBatchId();
                if (!TextUtils.isEmpty(batchId)) {
                    args.putString("batchId", batchId);
                }
                String imageBase64 = searchImg.getImageBase64();
                if (!TextUtils.isEmpty(imageBase64)) {
                    args.putString("image_base64", imageBase64);
                }

                List<String> thumbnailList = searchImg.getMThumbnail();
                List<String> resourceIdList = searchImg.getMResourceId();

                int thumbnailSize = thumbnailList != null ? thumbnailList.size() : 0;
                int resourceIdSize = resourceIdList != null ? resourceIdList.size() : 0;
                // Thumbnails and resource ids are paired by index, and the surplus of the longer
                // list is emitted with an empty partner. For example, thumbnails [a,b] and ids
                // [r1] give {thumbnail:'a',resource_id:'r1'},{thumbnail:'b',resource_id:''}.
                int numberOfPairs = Math.min(thumbnailSize, resourceIdSize);
                StringBuilder stringBuilder = new StringBuilder();

                for (int i = 0; i < numberOfPairs; i++) {
                    appendThumbnailItem(thumbnailList.get(i), resourceIdList.get(i), stringBuilder);
                }
                if (thumbnailSize > numberOfPairs) {
                    for (int i = numberOfPairs; i < thumbnailSize; i++) {
                        appendThumbnailItem(thumbnailList.get(i), "", stringBuilder);
                    }
                }
                if (resourceIdSize > numberOfPairs) {
                    for (int i = numberOfPairs; i < resourceIdSize; i++) {
                        appendThumbnailItem("", resourceIdList.get(i), stringBuilder);
                    }
                }
                if (stringBuilder.length() > 0) {
                    // Removes the trailing comma left by the last appended item. When nothing was
                    // appended, item_list is stored as an empty string.
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                String itemList = stringBuilder.toString();
                args.putString("item_list", itemList);

                // Empty entries are skipped and the rest are single-quoted and comma-joined, so
                // ["1","","3"] becomes '1','3'. The key is set only when the list is non-empty.
                List<String> deleteIndexList = searchImg.getMDeleteIndex();
                if (deleteIndexList != null && !deleteIndexList.isEmpty()) {
                    StringBuilder resultStringBuilder = new StringBuilder();
                    for (String str : deleteIndexList) {
                        if (TextUtils.isEmpty(str)) {
                            continue;
                        }
                        if (resultStringBuilder.length() > 0 && !TextUtils.isEmpty(",")) {
                            resultStringBuilder.append(",");
                        }
                        if (!TextUtils.isEmpty("'")) {
                            resultStringBuilder.append("'");
                        }
                        resultStringBuilder.append(str);
                        if (!TextUtils.isEmpty("'")) {
                            resultStringBuilder.append("'");
                        }
                    }
                    String deleteIndexListString = resultStringBuilder.toString();
                    args.putString("deleteIndex", deleteIndexListString);
                }
            }
        }
        // These keys carry values from WebWindowParams fields whose names differ from the keys, so
        // the receiving window depends on this exact mapping.
        args.putString("web_view_id", windowParams.requestCode);
        args.putBoolean("forceOpenNewWindow", windowParams.isCloseable);
        args.putInt("searchSource", windowParams.loadFromWhere);
        args.putInt("history_item_id", windowParams.windowType);
        // Replaces the false value that buildBundle stored under the same key.
        args.putBoolean("is_history_new_page_if_need", windowParams.isHidden);
        args.putString("customize_page_id", windowParams.iconUrl);
        args.putString("customize_page_biz_id", windowParams.coverUrl);
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_SEARCH_WEB_WINDOW, 0, 0, args);
    }

    /**
     * Unlike the other openers, this sends a regular OPEN_WEB_WINDOW carrying windowParams, with
     * style flags in extraParams. It starts from generic defaults and switches to search-page
     * defaults or CMS style when the URL is a search page.
     */
    public static void openStyledSearchPage(String url, WebWindowParams windowParams) {
        Map<String, String> params = new HashMap<>();
        params.put("BACK_BTN_STYLE", "0");
        params.put("TOOLBAR_STYLE", "1");
        params.put("qk_enable_gesture", "false");
        params.put("LK_CAN_CLOSE_WINDOW_BY_BACK", "1");
        params.put("W_ENTER_ANI", "0");
        params.put("W_EXIT_ANI", "0");
        params.put("W_ENTER_QUARK_LOADING", SgiSearchUrlHelper.isSearchWebEnabled() ? "1" : "0");
        params.put("W_ENTER_PROGRESS_LOADING", "1");

        // The match is tested on url, but the CMS style is looked up by windowParams.channel. A
        // non-null style replaces all four animation and loading values.
        if (isSearchPageUrl(url)) {
            params.put("W_ENTER_QUARK_LOADING", "0");
            String progressValue = !SgiSearchUrlHelper.isSearchWebEnabled() ? "1" : "0";
            params.put("W_ENTER_PROGRESS_LOADING", progressValue);
            SearchSwitchPageStyleCmsData cmsData = SearchSwitchPageStyleConfig.getInstance().getStyleByUrl(windowParams.channel);
            if (cmsData != null) {
                params.put("W_ENTER_ANI", cmsData.enterAni);
                params.put("W_EXIT_ANI", cmsData.enterAni);
                params.put("W_ENTER_QUARK_LOADING", cmsData.quarkLoading);
                params.put("W_ENTER_PROGRESS_LOADING", cmsData.progressLoading);
            }
        }
        // When the gesture tracker holds a value for this URL, the MTI flags pass it on together
        // with the channel as the click URL.
        if (!TextUtils.isEmpty(TouchGestureTracker.getInstance().getParam(url))) {
            params.put("ENABLE_MTI", "1");
            params.put("MTI_CLICKURL", windowParams.channel);
            params.put("MTI_ID", TouchGestureTracker.getInstance().getParam(url));
        }
        windowParams.progressStyle = 1;
        windowParams.extraParams = params;
        // When the CMS switch is on, the previous referrer record is cleared before the
        // channel-to-url pair is stored, so only the latest navigation is kept.
        if (PelreTo.getBoolean("cms_quark_search_refer_switch", true)) {
            if (url != null && windowParams.channel != null) {
                SearchRefManager.getInstance().clear();
                SearchRefManager.getInstance().recordRefer(windowParams.channel,url);
            }
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams);
    }

    /**
     * Returns -1 when nothing is saved, which happens when the search history was already saved,
     * in incognito mode, or when no usable query exists. Otherwise it returns the value from
     * InputHistoryManager.
     */
    public static int saveInputHistory(String str, String searchUrl, boolean searchHistorySaved,
                                       String from, WebWindowParams windowParams) {
        String modality = from;
        String query = str;
        String url = searchUrl;
        boolean isIncognito = IncognitoHelper.getInstance().isIncognito();
        Logger2.debug("SearchWebInterceptor",
                     "saveInputHistory() called" +
                     " with: searchText = [" + query + "]," +
                     " url = [" + url + "]," +
                     " isSearchHistorySaved = [" + searchHistorySaved + "]," +
                     " modality = [" + modality + "]," +
                     " incognito = [" + isIncognito + "]");

        if (searchHistorySaved) {
            return -1;
        }
        if (isIncognito) {
            return -1;
        }
        // An explicit query is saved straight away, whatever the URL is.
        if (!TextUtils.isEmpty(query)) {
            return InputHistoryManager.getInstance().addHistoryAndRefresh2(query, url, modality, windowParams);
        } else if (!TextUtils.isEmpty(url)) {
            // Without a query, the q parameter of the URL is used, and it is saved only under the
            // conditions checked below.
            query = !TextUtils.isEmpty(query) ? query : AccountHomeUrlChecker.getUrlQueryParam(url, "q");
            if (!TextUtils.isEmpty(query)) {
                if (isSearchPageUrl(url)) {
                    String tab = URLUtil.getParamValue(url, "from");
                    boolean isUrl = URLUtil.isUrl(query) && !query.trim().equals("https://") && !query.equals("http://");
                    // The URL-derived query is saved only when the from parameter starts with
                    // kkframenew and the query is not itself a URL.
                    if (StringUtils2.isNotBlank(tab) && tab.startsWith("kkframenew") && !isUrl) {
                        return InputHistoryManager.getInstance().addHistoryAndRefresh2(query, url, modality, windowParams);
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns "" for URLs that fail both the page and the API checks. Those checks also make sure
     * the patterns are loaded before pageIdRegex is used.
     */
    public static String getPageId(String url) {
        if (!isSearchPageUrl(url) && !isSearchApiUrl(url)) {
            return "";
        }
        String result = "";
        Matcher matcher = pageIdRegex.matcher(url);
        // Scans every match: a path id always wins, while a query id is kept only if nothing was
        // found yet. For example, /s/abc?pageid=xyz gives abc, and ?pageid=p1&pageid=p2 gives p1.
        while (matcher.find()) {
            if (matcher.group(1) != null) { //path中的pageId
                result = matcher.group(1);
            } else if (matcher.group(2) != null && TextUtils.isEmpty(result)) { //query中的pageId
                result = matcher.group(2);
            }
        }
        return result;
    }
}
