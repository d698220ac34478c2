/*
 * Times a single search click prefetch and reports it as one custom stat event.
 * monitorSearchBeforeNavigation must run first: it stamps the start time, stores the search URL
 * and turns recording on. monitorClickPrefetch records the prefetch decision only while recording
 * is on, and the load and type-start hooks stamp times only for that same URL.
 * statClickPrefetchPerformance sends the offsets from the start for a matching final URL, then
 * turns recording off. All state is static and shared by every caller.
 */
package prefetch.click;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.clickprefetch.model.ClickPrefetchConfig;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import runtime.AppRuntimeState;

public class ClickPrefetchStatHelper {

    /**
     * URL of the current search; later hooks and the final report act only when their URL equals
     * it.
     */
    private static String searchUrl;
    private static boolean enabled;
    //开始搜索
    private static long searchStartTime;
    //开始预取
    private static long prefetchStartTime;
    //开始加载URL
    private static long loadUrlTime;
    private static long typeStartTime;

    /**
     * Whether the list checks allowed a prefetch; when false the reported entry is blank.
     */
    private static boolean callPrefetch;
    private static String callPrefetchEntry;

    public static void monitorClickPrefetch(boolean callPrefetch, String url, String entry) {
        ULog.i("ClickPrefetchStatHelper", "monitorClickPrefetch:" + callPrefetch);
        if (URLUtil.isValidUrl(url) && enabled) {
            ClickPrefetchStatHelper.searchUrl = url;
            ClickPrefetchStatHelper.callPrefetch = callPrefetch;
            ClickPrefetchStatHelper.callPrefetchEntry = entry;
            prefetchStartTime = System.currentTimeMillis();
        }
    }

    public static void monitorFromSearchLoadUrl(String url) {
        if (TextUtils.equals(url, searchUrl)) {
            loadUrlTime = System.currentTimeMillis();
            ULog.i("ClickPrefetchStatHelper", "monitorFromSearchLoadUrl:" + (loadUrlTime - searchStartTime));
        }
    }

    public static void monitorFromSearchTypeStart(String url) {
        if (TextUtils.equals(url, searchUrl)){
            typeStartTime = System.currentTimeMillis();
            ULog.i("ClickPrefetchStatHelper", "monitorFromSearchTypeStart:" + (typeStartTime - searchStartTime));
        }
    }

    public static void monitorSearchBeforeNavigation(String url) {
        if (URLUtil.isValidUrl(url)) {
            searchStartTime = System.currentTimeMillis();
            enabled = true;
            searchUrl = url;
            ULog.i("ClickPrefetchStatHelper", "monitorSearchBeforeNavigation:" + searchUrl);
        }
    }

    public static void statClickPrefetchPerformance(HashMap<String, String> statVal) {
        if (statVal == null) return;
        String url = statVal.get("_furl");
        if (enabled && TextUtils.equals(url, searchUrl)) {
            HashMap<String, String> stat = new HashMap<>();
            // Run type code: 1 for primary, 2 for secondary, otherwise 0.
            stat.put("r_type", AppRuntimeState.isPrimaryRunType()?"1":(AppRuntimeState.isSecondaryRunType()?"2":"0"));
            stat.put("", statVal.get(""));
            stat.put("call_prefetch", callPrefetch? "1":"0");
            stat.put("call_prefetch_entry",callPrefetch? callPrefetchEntry: "");
            stat.put("deep_prefetch_open",ClickPrefetchConfig.getInstance().shouldDeepPrefetch(url)? "1": "0");
            // Times are offsets from the search start; for example, a search at 1000 ms and a
            // prefetch at 1040 ms give "40".
            stat.put("n_p_time", String.valueOf(prefetchStartTime - searchStartTime));
            stat.put("n_l_time", String.valueOf(loadUrlTime - searchStartTime));
            stat.put("", String.valueOf(typeStartTime - searchStartTime));
            stat.put("", statVal.get(""));
            stat.put("", statVal.get(""));
            stat.put("", statVal.get(""));
            stat.put("furl", url);
            // Entries from the caller's map are copied last, so they overwrite any key set above.
            stat.putAll(statVal);
            stat.toString();
            ULog.i("ClickPrefetchStatHelper", "statClickPrefetchPerformance:" + stat.toString());
            StatAgent.trackCustomEvent(null, 19999, "search_click_prefetch_performance",
                    null, null, null, stat);
            // Recording turns off, so one search yields at most one report until the next
            // monitorSearchBeforeNavigation.
            enabled = false;
            searchStartTime = 0L;
            typeStartTime = 0L;
            prefetchStartTime = 0L;
        }
    }

}
