/*
 * Carries the inputs for opening a search web window and turns its url into the one that is
 * actually loaded. Instances come from fromBundle or fromMap; fromMap fills only a subset of
 * fields, so the rest keep their defaults. The add* methods rewrite one query parameter in url or
 * baseUrl and store the result. getProcessedUrl feeds url, forceOpenNewWindow,
 * historyNewPageIfNeeded and urlLoadParamExtras into processUrl without storing the output.
 * isSpecialLoad, isWebPage and getStatusCode each classify the window from loadFromWhere and the
 * current url.
 */
package app.search.window;

import android.os.Bundle;
import android.text.TextUtils;

import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.searchweb.window.SearchCode;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import app.search.domain.SearchDomainManager;
import app.sgi.SgiFacade;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索WebWindow主要参数。
 */
public class SearchWindowParams {

    // 基础的参数
    private boolean enabled = true;
    /**
     * Only changed through setPrefetched; fromBundle and fromMap leave it false.
     */
    private boolean prefetched = false;
    /**
     * Starts as "", but fromBundle can overwrite it with null when the bundle lacks the key.
     */
    private String predictHid = "";

    /**
     * -1 means no web view id; fromBundle keeps -1 when the id string is absent or not a number.
     */
    private int webViewId = -1;
    /**
     * Defaults to "new" and changes only through setLoadType.
     */
    private String loadType = "new";

    private boolean growth = false;

    /**
     * Passed to processUrl as its bnewpage flag, which decides whether req_type may be set.
     */
    private boolean forceOpenNewWindow;
    /**
     * -1 when neither the bundle nor the map gives an index.
     */
    private int windowStackIndex = -1;

    /**
     * In processUrl, picks "history_new" over "refresh" as the req_type value.
     */
    private boolean historyNewPageIfNeeded = false;

    private int historyItemId = -1;

    private String baseUrl;
    private String url;
    private String searchText;
    private int searchSource;
    /**
     * Compared against WebWindowParams source constants in isSpecialLoad, isWebPage and
     * getStatusCode.
     */
    private int loadFromWhere;

    private boolean searchHistorySaved = false;
    /**
     * 0 means not yet set; getFollowTimestamp replaces 0 with the current time on first read.
     */
    private long followTimestamp = 0L;
    private String t0Js;

    private HashMap<String, String> bizArgs;
    private String batchId;
    private String imageBase64;
    private String deleteIndex;
    private String itemList;

    /**
     * Passed as args to processUrl, which reads its "is_default_query" entry.
     */
    private HashMap<String, Object> urlLoadParamExtras;

    private HashMap<String, String> recoveryInfo;

    private String customizePageId = "";
    private String customizePageBizId = "";

    private long pauseTime;
    /** Opened by a pre-render (the page was rendered before the user asked for it). */
    private boolean preRendered;
    private long pageStartTime;
    private long loadEndTime;

    /**
     * 处理传入的完整搜索url：替换域名、追加请求类型及其他参数。
     */
    public static String processUrl(String url, boolean bnewpage, boolean isHistoryNewPage, Map<String, Object> args) {
        // 1、直接收拢域名。从透传进来的url里，提取域名。以提取到的域名为主。
        if (!TextUtils.isEmpty(url) && SgiSearchUrlHelper.isAiSearchEnabled() && !SearchWebInterceptor.isVerticalSearchUrl(url)) {
            // Domain replacement needs a non-empty main request path; without one the url keeps
            // its host.
            String mainRequestPath = SearchDomainManager.getInstance().getMainReqPath();
            if (!TextUtils.isEmpty(mainRequestPath)) {
                String urlDomainName = URLUtil.getHost(url);
                // Rewrites only hosts that differ from the main path and do not start with it; a
                // host equal to it, or starting with it, is left unchanged.
                if (!TextUtils.isEmpty(urlDomainName) && !mainRequestPath.equals(urlDomainName) && !urlDomainName.startsWith(mainRequestPath)) {
                    // 说明透传过来的url跟原本需要补充域名的url不一致。进行域名替换
                    SearchDomainManager manager = SearchDomainManager.getInstance();
                    // replaceFirst swaps only the first match of the pre-render path, and
                    // String.replaceFirst reads its first argument as a regular expression.
                    url = url.replaceFirst(SearchDomainManager.getInstance().getPreRenderPath(), mainRequestPath);
                    // 进一步将url完整地址替换
                    if (!SgiFacade.shouldShowEntry()) {
                        url = manager.rewriteUrl(url);
                    } else {
                        // 图层相关域名
                        String mainDocumentHost = SgiFacade.getMainDocumentHostOrDefault();
                        // An empty layer host falls back to the same full rewrite used when the
                        // entry is hidden.
                        if (TextUtils.isEmpty(mainDocumentHost)) {
                            url = manager.rewriteUrl(url);
                        } else {
                            url = manager.replaceDomain(url, mainDocumentHost);
                        }
                    }
                }
            }
        }

        // 2、拼接一些状态信息
        if (SgiUtils.isOblaBexEnabled() && bnewpage) {
            // 判断给定的url是一个搜索接口，并且包含pageid，就增加req_type参数
            if ((SearchWebInterceptor.isSearchPageUrl(url) || SearchWebInterceptor.isSearchApiUrl(url))) {
                // req_type is added only when the url carries a non-empty page id; for example, a
                // search page url with a page id and isHistoryNewPage false gets req_type=refresh.
                String pageId = SearchWebInterceptor.getPageId(url);
                if (!TextUtils.isEmpty(pageId)) {
                    String reqType = isHistoryNewPage ? "history_new" : "refresh";
                    url = URLUtil.replaceParam(url, "req_type", reqType, true);
                }
            }
        }

        // containsKey checks the key rather than the value, so a key mapped to null appends the
        // text "null" through String.valueOf.
        if (args != null && args.containsKey("is_default_query")) {
            url = URLUtil.appendParam(url, "is_default_query", String.valueOf(args.get("is_default_query")), true);
        }

        // 后面处理一下参数
        if (!TextUtils.isEmpty(url) && SgiSearchUrlHelper.isSearchWebEnabled()) {
            if (SgiFacade.shouldShowEntry()) {
                // The suffix is joined by plain string concatenation with no separator added here,
                // and it is added last, after every other parameter.
                url = url + SgiFacade.getAddUrlParamsOrDefault();
            }
        }

        return url;
    }

    public static SearchWindowParams fromBundle(Bundle bundle) {
        SearchWindowParams params = new SearchWindowParams();

        // Bundle.getString gives null for absent keys, so the string fields below can be null
        // here, while fromMap turns absent values into "".
        params.searchText = bundle.getString("searchText");
        params.baseUrl = SgiSearchUrlHelper.adjustSearchUrl(bundle.getString("baseUrl"));
        params.url = bundle.getString("url");
        params.t0Js = bundle.getString("t0Js");
        params.loadFromWhere = bundle.getInt("loadFromWhere", WebWindowParams.SOURCE_DEFAULT_0);
        params.predictHid = bundle.getString("predictHid");
        params.searchHistorySaved = bundle.getBoolean("isSearchHistorySaved");
        params.batchId = bundle.getString("batchId");
        params.imageBase64 = bundle.getString("image_base64");
        params.deleteIndex = bundle.getString("deleteIndex");
        params.itemList = bundle.getString("item_list");
        params.growth = bundle.getBoolean("isGrowth", false);
        // Without the key, the timestamp is taken at parse time rather than left at 0.
        params.followTimestamp = bundle.getLong("followTimestamp", System.currentTimeMillis());
        params.windowStackIndex = bundle.getInt("windowStackIndex", -1);

        // A value that is missing or not a HashMap leaves bizArgs null.
        Serializable s = bundle.getSerializable("bizArgs");
        if (s instanceof HashMap) {
            params.bizArgs = (HashMap<String, String>) s;
        }
        // Any Throwable from reading or casting the extra is swallowed, leaving recoveryInfo null;
        // urlLoadParamExtras below is handled the same way.
        try {
            s = bundle.getSerializable("recoveryInfo");
            if (s instanceof HashMap) {
                params.recoveryInfo = (HashMap<String, String>) s;
            }
        } catch (Throwable ignored) {
        }

        try {
            s = bundle.getSerializable("url_load_param_extras");
            if (s instanceof HashMap) {
                params.urlLoadParamExtras = (HashMap<String, Object>) s;
            }
        } catch (Throwable ignored) {
        }

        // The id arrives as a string, so "12" gives 12, while a missing key (parseInt(null)) or
        // "abc" throws, and the throw is caught, leaving -1.
        int webViewId = -1;
        try {
            webViewId = Integer.parseInt(bundle.getString("web_view_id"));
        } catch (Throwable ignored) {
        }
        params.setWebViewId(webViewId);

        params.setForceOpenNewWindow(bundle.getBoolean("forceOpenNewWindow"));
        // getInt returns 0 when the key is absent.
        params.searchSource = bundle.getInt("searchSource");
        params.setHistoryItemId(bundle.getInt("history_item_id", -1));
        params.setHistoryNewPageIfNeeded(bundle.getBoolean("is_history_new_page_if_need", false));
        params.customizePageId = bundle.getString("customize_page_id", "");
        params.customizePageBizId = bundle.getString("customize_page_biz_id", "");

        return params;
    }

    public static SearchWindowParams fromMap(Map<String, Object> params) {
        SearchWindowParams result = new SearchWindowParams();

        Object value = params.get("baseUrl");
        // A missing value becomes "" before adjustSearchUrl, unlike fromBundle, where a missing
        // value reaches it as null.
        result.baseUrl = SgiSearchUrlHelper.adjustSearchUrl(value == null ? "" : String.valueOf(value));

        value = params.get("url");
        result.url = value == null ? "" : String.valueOf(value);

        value = params.get("searchText");
        result.searchText = value == null ? "" : String.valueOf(value);

        value = params.get("loadFromWhere");
        // A present value must be an Integer; any other type fails the cast with
        // ClassCastException.
        result.loadFromWhere = value == null ? WebWindowParams.SOURCE_DEFAULT_0 : (Integer) value;

        value = params.get("t0Js");
        result.t0Js = value == null ? "" : String.valueOf(value);

        value = params.get("predictHid");
        result.predictHid = value == null ? "" : String.valueOf(value);

        value = params.get("isGrowth");
        result.growth = value != null && (boolean) value;
        // Without the key, followTimestamp stays 0 and is filled lazily by getFollowTimestamp;
        // with it, the value must be a non-null Long for the unboxing cast.
        if (params.containsKey("followTimestamp")) {
            result.followTimestamp = (long) params.get("followTimestamp");
        }

        value = params.get("windowStackIndex");
        // fromMap sets no webViewId, searchSource, bizArgs or history fields, so they keep their
        // field defaults.
        result.windowStackIndex = value == null ? -1 : (int) value;

        return result;
    }

    public String getT0Js() {
        return this.t0Js;
    }

    public String getUrl() {
        return this.url;
    }

    public int getWebViewId() {
        return this.webViewId;
    }

    public int getWindowStackIndex() {
        return windowStackIndex;
    }

    public boolean isForceOpenNewWindow() {
        return this.forceOpenNewWindow;
    }

    /**
     * True for exactly five loadFromWhere sources, SOURCE_WEB_PAGE among them.
     */
    public boolean isSpecialLoad() {
        return this.loadFromWhere == WebWindowParams.SPECIAL_LOAD_SOURCE_1
                || this.loadFromWhere == WebWindowParams.SPECIAL_LOAD_SOURCE_2
                || this.loadFromWhere == WebWindowParams.SOURCE_WEB_PAGE
                || this.loadFromWhere == WebWindowParams.SPECIAL_LOAD_SOURCE_3
                || this.loadFromWhere == WebWindowParams.SPECIAL_LOAD_SOURCE_4
        ;
    }

    public boolean isGrowth() {
        return this.growth;
    }

    public boolean isSearchHistorySaved() {
        return searchHistorySaved;
    }

    public boolean isSigOpen() {
        return SgiUtils.checkSearchCode(url) == SearchCode.SIG_OPEN;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 是否为搜索链接
     *
     * @return true: 搜索链接 false:非搜索链接
     */
    public boolean isSearchUrl() {
        // An empty or null url counts as not a search url; otherwise only the vertical-search
        // check decides.
        if (TextUtils.isEmpty(url)) return false;

        return SearchWebInterceptor.isVerticalSearchUrl(url);
    }

    public boolean isWebPage() {
        // True when the url fails the same-search-url check, or when the source is
        // SOURCE_WEB_PAGE, whatever the url is.
        return !SgiUtils.isSameSearchUrl(this.url) || loadFromWhere == WebWindowParams.SOURCE_WEB_PAGE;
    }

    public void clearPreHist() {
        // Strips clear_pre_hist from url and baseUrl, skipping whichever is empty so no null or
        // empty value is passed to removeParam.
        if (!TextUtils.isEmpty(url)) {
            url = URLUtil.removeParam(url, "clear_pre_hist");
        }
        if (!TextUtils.isEmpty(baseUrl)) {
            baseUrl = URLUtil.removeParam(baseUrl, "clear_pre_hist");
        }
    }

    public void setForceOpenNewWindow(boolean forceOpenNewWindow) {
        this.forceOpenNewWindow = forceOpenNewWindow;
    }

    public void setHistoryItemId(int historyItemId) {
        this.historyItemId = historyItemId;
    }

    public void setHistoryNewPageIfNeeded(boolean historyNewPageIfNeeded) {
        this.historyNewPageIfNeeded = historyNewPageIfNeeded;
    }

    public void setPrefetched(boolean prefetched) {
        this.prefetched = prefetched;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setPreRendered(boolean preRendered) {
        this.preRendered = preRendered;
    }

    public void setPageStartTime(long pageStartTime) {
        this.pageStartTime = pageStartTime;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    public void setLoadEndTime(long loadEndTime) {
        this.loadEndTime = loadEndTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWebViewId(int webViewId) {
        this.webViewId = webViewId;
    }

    /**
     * The add* methods share one pattern: rewrite one parameter through URLUtil.replaceParam,
     * store the result in the field and return it.
     */
    public String addBaseUrlPageId(String pageId) {
        this.baseUrl = URLUtil.replaceParam(baseUrl, "pageid", pageId, true);

        return this.baseUrl;
    }

    public String addBaseUrlQuery(String query) {
        this.baseUrl = URLUtil.replaceParam(baseUrl, "q", query, true);

        return this.baseUrl;
    }

    public String addBaseUrlQueryId(String queryId) {
        this.baseUrl = URLUtil.replaceParam(baseUrl, "queryid", queryId, true);

        return this.baseUrl;
    }

    public String addUrlPageId(String pageId) {
        this.url = URLUtil.replaceParam(this.url, "pageid", pageId, true);

        return this.url;
    }

    /**
     * The result is not stored, so url itself is unchanged and every call redoes the rewrite
     * against the current settings.
     */
    public String getProcessedUrl(){
        return processUrl(this.url, this.forceOpenNewWindow, this.historyNewPageIfNeeded, this.urlLoadParamExtras);
    }

    public String addUrlQuery(String query) {
        this.url = URLUtil.replaceParam(url, "q", query, true);

        return this.url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String addUrlQueryId(String queryId) {
        this.url = URLUtil.replaceParam(url, "queryid", queryId, true);

        return this.url;
    }

    public String getBatchId() {
        return batchId;
    }

    public HashMap<String, String> getBizArgs() {
        return bizArgs;
    }

    public String getCustomizePageBizId() {
        return customizePageBizId;
    }

    public String getCustomizePageId() {
        return customizePageId;
    }

    public String getDeleteIndex() {
        return deleteIndex;
    }

    public HashMap<String, Object> getUrlLoadParamExtras() {
        return urlLoadParamExtras;
    }

    public long getFollowTimestamp() {
        // Fixed on first read, so later calls return the same time even when fromMap gave no
        // timestamp.
        if (followTimestamp == 0L) {
            followTimestamp = System.currentTimeMillis();
        }

        return followTimestamp;
    }

    /**
     * Checks run in a fixed order: SOURCE_WEB_PAGE gives 10004 even for a search url, then a url
     * that fails the same-search-url check gives 10001, then search codes map SWITCH_DISABLED to
     * 10003 and BLACK_LIST to 10002, and anything else gives 10000.
     */
    public String getStatusCode() {
        boolean isHttp = SgiUtils.isSameSearchUrl(this.url);
        // This covers only SOURCE_WEB_PAGE, not the wider set that isSpecialLoad() accepts.
        boolean isSpecialLoad = this.loadFromWhere == WebWindowParams.SOURCE_WEB_PAGE;
        if (isSpecialLoad) {
            return "10004";
        } else if (!isHttp) {
            return "10001";
        }

        SearchCode searchCode = getSearchCode();
        switch (searchCode) {
            case SWITCH_DISABLED:
                return "10003";
            case BLACK_LIST:
                return "10002";
        }

        return "10000";
    }

    public int getLoadFromWhere() {
        return loadFromWhere;
    }

    public int getHistoryItemId() {
        return historyItemId;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public String getItemList() {
        return itemList;
    }

    public boolean isPrefetched() {
        return prefetched;
    }

    public String getPredictHid() {
        return predictHid;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public HashMap<String, String> getRecoveryInfo() {
        return recoveryInfo;
    }

    public long getPageStartTime() {
        return pageStartTime;
    }

    /**
     * Recomputed from the current url on each call, so earlier add* rewrites affect the result.
     */
    public SearchCode getSearchCode() {
        return SgiUtils.checkSearchCode(this.url);
    }

    public int getSearchSource() {
        return searchSource;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getLoadType() {
        return loadType;
    }

    public long getLoadEndTime() {
        return loadEndTime;
    }

}
