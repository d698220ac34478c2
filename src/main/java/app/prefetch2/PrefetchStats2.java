/*
 * Sends prefetch analytics through StatAgent, each event as a map of string arguments sent with
 * the code 19999. The four StatEvent constants are built once at class load. reportStart and
 * reportRetry describe a request's URL, host, tag limits and biz id, reportNoPrefetch describes
 * the first entry of a prefetch info, and reportJsApiError carries a message.
 */
package app.prefetch2;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.commonprefetch.bean.CommonPrefetchInfo;
import com.alrivik.feature.commonprefetch.bean.PrefetchConfig;
import com.ucweb.common.util.network.URLUtil;

import cms.CmsUtil;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import collectionutil.CollectionUtils;

import java.util.HashMap;

public class PrefetchStats2 {

    /**
     * The four events differ only in their name; the empty first argument, the spm made from three
     * "0" parts and the "common_prefetch" group are the same for each.
     */
    private static final StatEvent startEvent = StatEvent.create("","start_common_prefetch", SpmUtils.withPrefixAndTwoParts("0","0","0"), "common_prefetch");
    private static final StatEvent jsApiErrorEvent = StatEvent.create("","common_prefetch_js_api_error",SpmUtils.withPrefixAndTwoParts("0","0","0"),"common_prefetch");
    private static final StatEvent noPrefetchEvent = StatEvent.create("","no_prefetch",SpmUtils.withPrefixAndTwoParts("0","0","0"),"common_prefetch");
    private static final StatEvent retryEvent = StatEvent.create("","prefetch_retry",SpmUtils.withPrefixAndTwoParts("0","0","0"),"common_prefetch");

    /**
     * The message is stored as given, so a null message becomes a null value in the arguments.
     */
    public static void reportJsApiError(String msg) {
        HashMap<String, String> args = new HashMap<>();
        args.put("msg", msg);
        StatAgent.s(19999, jsApiErrorEvent, args);
    }

    public static void reportNoPrefetch(CommonPrefetchInfo info) {
        // Nothing is sent when this flag lookup, whose default is true, gives false.
        if (!CmsUtil.getBoolean("cms_report_disable_common_prefetch", true)) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        // A null info still sends the event with empty arguments; only the first list entry is
        // read, and url and host are added only when it has a non-empty URL.
        if (info != null) {
            args.put("biz_id", info.bizId);
            if (!CollectionUtils.isEmpty(info.prefetchList)) {
                PrefetchConfig config = info.prefetchList.get(0);
                if (config != null && !TextUtils.isEmpty(config.url)) {
                    args.put("url", config.url);
                    args.put("host", URLUtil.k(config.url));
                }
            }
        }
        StatAgent.s(19999, noPrefetchEvent, args);
    }

    public static void reportStart(String url, int imgLimit, int scriptLimit, int linkLimit, String bizId, boolean enableMPrefetch, boolean isPrefetchM, boolean enableLocHref) {
        HashMap<String, String> args = new HashMap<>();
        args.put("url", url);
        args.put("host", URLUtil.k(url));
        args.put("img_c", String.valueOf(imgLimit));
        args.put("script_c", String.valueOf(scriptLimit));
        args.put("link_c", String.valueOf(linkLimit));
        // String concatenation turns a null bizId into the text "null", so the value is never
        // null.
        args.put("biz_id", "" + bizId);
        // enable_m records that a mobile prefetch was asked for, and prefetch_m that a mobile URL
        // was actually derived and requested.
        args.put("enable_m", enableMPrefetch ? "1" : "0");
        args.put("prefetch_m", isPrefetchM ? "1" : "0");
        args.put("enable_loc", !enableLocHref ? "0" : "1");
        StatAgent.s(19999, startEvent, args);
    }

    /**
     * Sends the limits used by the failed request and leaves out the mobile fields, since the
     * retry covers one URL only.
     */
    public static void reportRetry(String url, int imgLimit, int scriptLimit, int linkLimit, String bizId, boolean enableLocHref) {
        HashMap<String, String> args = new HashMap<>();
        args.put("url", url);
        args.put("host", URLUtil.k(url));
        args.put("img_c", String.valueOf(imgLimit));
        args.put("script_c", String.valueOf(scriptLimit));
        args.put("link_c", String.valueOf(linkLimit));
        args.put("biz_id", "" + bizId);
        args.put("enable_loc", enableLocHref ? "1" : "0");
        StatAgent.s(19999, retryEvent, args);
    }

}
