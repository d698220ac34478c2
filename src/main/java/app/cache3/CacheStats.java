/*
 * Reports cache download outcomes to StatAgent as custom events under id 19999. Each call fills a
 * fresh map of string parameters, and booleans are sent as "1" or "0".
 */
package app.cache3;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.StatEvent;

public class CacheStats {

    /**
     * total_cost is the sum of the two costs, so a download taking 120 from pcdn and 30 from the
     * raw source reports 150.
     */
    public static void reportDownloadResult(boolean success, String name, String url, int downloadRetCode, String msg, long costFromPcdn, long costFromRaw, boolean mbPcdnUse, boolean enablePcdn) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("ev_ct", "ucache_download");
        paramsMap.put("name", name);
        paramsMap.put("pcdn_cost", costFromPcdn + "");
        paramsMap.put("cost", costFromRaw + "");
        paramsMap.put("total_cost", (costFromPcdn + costFromRaw) + "");
        paramsMap.put("status", success ? "1" : "0");
        paramsMap.put("code", downloadRetCode + "");
        paramsMap.put("msg", msg);
        paramsMap.put("url", url);
        paramsMap.put("pcdn_on", mbPcdnUse ? "1" : "0");
        paramsMap.put("pcdn_enable", enablePcdn ? "1" : "0");
        StatAgent.customStat(19999, StatEvent.create("Page_ucache_dl", "ucache_dl_result", "spm_ucache"), paramsMap);
    }

    /**
     * Records whether pcdn was enabled or forced for one URL, under the same page and spm as the
     * result event but a different event name.
     */
    public static void reportDownloadPcdn(boolean enablePcdn, String name, String url, boolean forcePcdn) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("ev_ct", "ucache_download");
        paramsMap.put("name", name);
        paramsMap.put("url", url);
        paramsMap.put("pcdn_enable", enablePcdn ? "1" : "0");
        paramsMap.put("force_pcdn", forcePcdn ? "1" : "0");
        StatAgent.customStat(19999, StatEvent.create("Page_ucache_dl", "ucache_url_pcdn_enable", "spm_ucache"), paramsMap);
    }
}
