/*
 * Starts a one-time prefetch for a new user's page and returns the URL the caller should open. A
 * static flag claimed through getAndSet lets only the first call that passes the remote switch and
 * the non-empty URL check do any work while the flag stays set. Two fixed route prefixes only
 * boost the main resource, and only while the runtime is not ready. Any other URL is resolved,
 * stripped of listed codes in its uc_param_str query value, prefetched, and returned in that
 * rewritten form.
 */
package app.prefetch;

import android.text.TextUtils;

import app.adrequest.QkLinkHelper;
import app.zalbetro.PrefetchHelper2;
import app.prefs2.PrefsUtil;
import runtime.AppRuntimeState;
import urlutil.UrlUtils;

import com.alrivik.startup.trace.ActivePromotionTrace;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 新用户高考预取器
 */
public class NewUserPrefetcher {

    public static final int PREFETCH_NONE = 0;

    /**
     * Set by the first qualifying call. Later calls return their URL untouched while it remains
     * true.
     */
    static AtomicBoolean prefetchRunning = new AtomicBoolean(false);

    /**
     * Returns urlToOpen unchanged unless the generic branch runs. In that case it returns the
     * resolved and possibly rewritten URL, so the page that opens is the one that was prefetched.
     */
    public static String prefetchNewUserUrl(boolean gkInited, String urlToOpen, HashMap<String, String> params) {
        boolean useNewPrefetcher = PrefsUtil.getBoolean("cms_buwan_gaokao_newuser_prefetch_switch", true);
        // 只预取一次
        if (gkInited && useNewPrefetcher
                && !TextUtils.isEmpty(urlToOpen) && !prefetchRunning.getAndSet(true)) {
            {
                // Defaults to true and is read only by the generic prefetchUrl branch below.
                boolean enableDeepPrefetch = PrefsUtil.getBoolean("cms_buwan_gaokao_newuser_deep_prefetch_switch", true);

                if (urlToOpen.startsWith("https://b.browser.example/apps/gaokao/routes/H9MxhdoSF")) {
                    if (!AppRuntimeState.isReady()) {
                        PrefetchHelper2.boostMainResource(urlToOpen, 2, true);
                    }
                } else if (urlToOpen.startsWith("https://vt.browser.example/blm/study-agent-1142")) {
                    // The boosted resource here is the current promotion URL, not urlToOpen.
                    if (!AppRuntimeState.isReady()) {
                        PrefetchHelper2.boostMainResource(ActivePromotionTrace.getCurrentUrl(), 2, true);
                    }
                } else {
                    String strParsedUrlParam = QkLinkHelper.INSTANCE.resolveUrl(urlToOpen);
                    // 从 uc_param_str 中去掉这些参数代码
                    String uc_param_str = UrlUtils.getQueryParam(strParsedUrlParam, "uc_param_str");
                    if (!TextUtils.isEmpty(uc_param_str)) {
                        // Each replaceFirst removes only the first match of its two-letter code,
                        // at any position. For example, "dnfrmt" loses "dn" and then "mt", leaving
                        // "fr".
                        String newUcParamStr = uc_param_str.replaceFirst("dn", "")
                                .replaceFirst("mt", "")
                                .replaceFirst("ni", "")
                                .replaceFirst("sn", "")
                                .replaceFirst("ls", "")
                                .replaceFirst("gs", "")
                                .replaceFirst("lo", "")
                                .replaceFirst("lb", "")
                                .replaceFirst("cp", "")
                                .replaceFirst("pc", "")
                                .replaceFirst("gi", "")
                                .replaceFirst("gp", "")
                                .replaceFirst("xs", "")
                                .replaceFirst("nx", "");
                        // Rewrites the query only when at least one code was removed, so an
                        // untouched value keeps the URL as resolved.
                        if (!TextUtils.equals(uc_param_str, newUcParamStr)) {
                            strParsedUrlParam = UrlUtils.setQueryParam(strParsedUrlParam, "uc_param_str", newUcParamStr);
                        }
                    }
                    PrefetchHelper2.prefetchUrl(strParsedUrlParam, enableDeepPrefetch, params, false, false);
                    urlToOpen = strParsedUrlParam;
                }
            }
        }
        return urlToOpen;
    }

}
