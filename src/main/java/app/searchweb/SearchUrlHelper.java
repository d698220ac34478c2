/*
 * Static helpers for search-engine URLs. interceptUrl checks needsSmFix; on a match it passes the
 * URL through reportSmUrl, posts a message to open the result in a web window, and returns true.
 * Otherwise it returns false. limitUrl removes the "&predict=1" marker from search-engine URLs
 * when a stored preference allows it.
 */
package app.searchweb;

import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.SharedPrefs;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineChecker;
import com.alrivik.feature.webwindow.WebWindowParams;

import java.util.HashMap;

public class SearchUrlHelper {

    public static boolean interceptUrl(String url) {
        if (needsSmFix(url)) {
            url = reportSmUrl(url);
            WebWindowParams windowParams = new WebWindowParams();
            windowParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
            windowParams.channel = url;
            EventDispatcher.getDefault().post(
                    MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams);
            return true;
        } else {
            return false;
        }
    }

    public static String limitUrl(String url) {
        // The preference defaults to true, so the marker is removed when nothing is stored. For
        // example, "...?q=a&predict=1&x=2" becomes "...?q=a&x=2".
        boolean value = SharedPrefs.getBoolean("", true);
        if (!value) {
            return url;
        }
        if (isPredictUrl(url)) {
            try {
                url = url.replace("&predict=1", "");
            } catch (Exception ignored) {
            }
        }
        return url;
    }

    public static String reportSmUrl(String url) {
        // Checks needsSmFix again, so a direct call with any other URL returns it unchanged and
        // sends no statistic.
        if (url != null && needsSmFix(url)) {
            url = url.replace("", "");
            HashMap<String, String> params = new HashMap<>();
            params.put("url", url);
            StatAgent.onEvent("search_perf", "interceptsmurl", params);
        }
        return url;
    }

    public static boolean isPredictUrl(String url) {
        return url != null
                && SearchEngineChecker.isSearchEngineUrl(url)
                && url.contains("&predict=1");
    }

    /**
     * The config value defaults to 1, so the check stays on unless the config holds some other
     * number.
     */
    public static boolean needsSmFix(String url) {
        return url != null
                && SearchEngineChecker.isSearchEngineUrl(url)
                && url.contains("")
                && !url.contains("")
                && CDParamsService.getInstance().getIntConfig(SearchUrlConstants.SM_URL_FIX_CONFIG_KEY, 1) == 1;
    }
}
