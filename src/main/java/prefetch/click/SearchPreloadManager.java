/*
 * Decides whether a search result URL may be prefetched and, if so, hands a prefetch request to
 * the prefetch helper. Page events reach handleEvent through either dispatch method. Type 7 loads
 * the prefetch and user agent block configs, while types 28 and 25 carry a map of destination URL,
 * document URL and web view id that openUrl wraps in window params before calling prefetch. Each
 * prefetch attempt feeds ClickPrefetchStatHelper, first the search start and then the decision.
 * One shared instance keeps the last URL to link a type 28 event to the type 25 event that
 * follows.
 */
package prefetch.click;

import android.text.TextUtils;

import com.alrivik.feature.searchweb.clickprefetch.model.ClickPrefetchConfig;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.useragent.model.UaBlockChecker;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.util.AccountHomeUrlChecker;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import wellevex.WelleVex2WidgetHelper;
import app.zalbetro.PrefetchHelper2;
import app.zalbetro.PrefetchRequest;
import app.prefs2.PrefsUtil;

public class SearchPreloadManager {

    /**
     * Destination of the last type 28 prefetch; a type 25 event for the same URL clears it instead
     * of prefetching again.
     */
    private String lastUrl = "";

    public static SearchPreloadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void prefetch(String docUrl, WebWindowParams params, String source) {
        if (params == null) {
            return;
        }
        String url = params.channel;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Timing starts for any non-empty channel, before the list check, so the stat helper also
        // sees searches that are not prefetched.
        ClickPrefetchStatHelper.monitorSearchBeforeNavigation(url);
        boolean shouldPrefetch = false;
        if (URLUtil.isValidUrl(url)) {
            // With the white switch on, only listed URLs pass; otherwise any URL not on the black
            // list passes. An invalid URL never passes.
            if (ClickPrefetchConfig.getInstance().isWhiteSwitchOn()) {
                shouldPrefetch = ClickPrefetchConfig.getInstance().isInWhiteList(url);
            } else {
                shouldPrefetch = !ClickPrefetchConfig.getInstance().isInBlackList(url);
            }
        }
        ClickPrefetchStatHelper.monitorClickPrefetch(shouldPrefetch, url, source);
        if (!shouldPrefetch) return;
        String realUrl = WelleVex2WidgetHelper.fillWidgetParams(params, true, true);

        realUrl = SgiSearchUrlHelper.adjustSearchUrl(realUrl);
        // The request target is resolved from the real page URL, which is kept separately as the
        // page URL.
        String prefetchUrl = PrefetchHelper2.resolveUrl(realUrl, true);
        final UserAgentManager uaManager = UserAgentManager.getInstance();
        // User agent type 1 is used when the block checker forbids the real URL; otherwise the
        // manager's own type is used.
        final String userAgent = uaManager.getUserAgent(
                UaBlockChecker.getInstance().isUrlForbidden(realUrl) ? 1 : uaManager.getUaType());
        HashMap<String, String> header = new HashMap<>();
        header.put("Referer", docUrl == null ? "" : docUrl);
        PrefetchRequest prefetchRequest = new PrefetchRequest();
        // 预取目标
        prefetchRequest.setUrl(prefetchUrl);
        //当前页面
        prefetchRequest.setPageUrl(realUrl);
        prefetchRequest.setUserAgent(userAgent);
        // Cookies are requested only once the web core is ready.
        prefetchRequest.setNeedCookie(WebCoreManager.getInstance().isCoreReady());
        prefetchRequest.setSkipHeaderCheck(false);
        prefetchRequest.setDeepPrefetch(ClickPrefetchConfig.getInstance().shouldDeepPrefetch(realUrl));
        prefetchRequest.setHeaders(header);
        prefetchRequest.setCallback(null);
        // For calls from openUrl, the trace id is the web view id and force refresh follows the
        // qk_open_new query flag.
        prefetchRequest.setTraceId(params.requestCode);
        prefetchRequest.setForceRefresh(params.isCloseable);
        prefetchRequest.setKeepParams(params.isHidden);
        PrefetchHelper2.runPrefetchCall(prefetchRequest);
    }

    public void preload(String docUrl, WebWindowParams params, String source) {
        prefetch(docUrl, params, source);
    }

    public void dispatchWebViewEvent(int type, Object obj) {
        handleEvent(type, obj);
    }

    public void dispatchEvent(int type, Object obj) {
        handleEvent(type, obj);
    }

    public void handleEvent(int type, Object obj) {
        if (type == 7) {
            ClickPrefetchConfig.getInstance().preload();
            UaBlockChecker.getInstance().loadConfig();
        } else if (type == 28) {
            if (!(obj instanceof HashMap)) return;
            if (!ClickPrefetchConfig.getInstance().isPrefetchEnabled()) {
                return;
            }
                HashMap<String, String> params = (HashMap<String, String>) obj;
                String dest_url = params.get("dest_url");
                String doc_url = params.get("doc_url");
                String web_view_id = params.get("web_view_id");
                // Without the hit-test switch this event is ignored and type 25 prefetches instead
                if (PrefsUtil.getBoolean("cms_u4_hittest_prefetch_switch", true)) {
                    lastUrl = dest_url;
                    openUrl(dest_url, doc_url, web_view_id, "");
                }
        } else if (type == 25) {
            if (!(obj instanceof HashMap)) return;
            if (!ClickPrefetchConfig.getInstance().isPrefetchEnabled()) {
                return;
            }
            HashMap<String, String> params = (HashMap<String, String>) obj;
            String dest_url = params.get("dest_url");
            String doc_url = params.get("doc_url");
            String web_view_id = params.get("web_view_id");
            // With the switch on, type 28 for A prefetches A. A following type 25 for A is skipped
            // and clears the field, and a second type 25 for A prefetches again. With the switch
            // off, type 25 always prefetches.
            if (PrefsUtil.getBoolean("cms_u4_hittest_prefetch_switch", true)) {
                // Skip the url that was already prefetched by type 28
                if (!TextUtils.isEmpty(dest_url) && dest_url.equals(lastUrl)) {
                    lastUrl = "";
                } else {
                    openUrl(dest_url, doc_url, web_view_id, "");

                }
            } else {
                openUrl(dest_url, doc_url, web_view_id, "");
            }
        }
    }

    private void openUrl(String url, String headerUrl, String windowId, String source) {
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        params.sourceType = WebWindowParams.SOURCE_SEARCH;
        params.requestCode = windowId;
        String OPEN_NEW_WINDOW = "qk_open_new";
        // Only the exact value "1" opens a new window; a missing parameter counts as false.
        boolean isNewWindowOpenPage = "1".equals(AccountHomeUrlChecker.getUrlQueryParam(url, OPEN_NEW_WINDOW));
        params.isCloseable = isNewWindowOpenPage;

        SgiLog.info(" a.link or href, check need open new, value = " + isNewWindowOpenPage);
        prefetch(headerUrl,params, source);
    }

    private SearchPreloadManager() {

    }

    /**
     * Holder class, so the single instance is created on the first getInstance call through JVM
     * class initialization.
     */
    private static final class InstanceHolder {

        private static final SearchPreloadManager INSTANCE = new SearchPreloadManager();

        static SearchPreloadManager getInstance() {
            return INSTANCE;
        }
    }

}
