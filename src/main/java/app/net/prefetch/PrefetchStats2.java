/*
 * Sends one stat event, named no_prefetch under the sgi_prefetch group, attaching the url and host
 * of the first prefetch entry when it has a non-empty url. The event descriptor is built once at
 * class load.
 */
package app.net.prefetch;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.window.sgi.prefetch.PrefetchInfo;
import com.alrivik.feature.searchweb.window.sgi.prefetch.PrefetchInfoBean;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import app.cms.PelreTo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import collectionutil.CollectionUtils;

/**
 * 空预抓取上报
 */
public class PrefetchStats2 {

    static {
        SpmUtils.withPrefixAndTwoParts("0", "0", "0");
        SpmUtils.withPrefixAndTwoParts("0", "0", "0");
    }

    private final static StatEvent statParams = StatEvent.create("",
            "no_prefetch",
            SpmUtils.withPrefixAndTwoParts("0", "0", "0"),
            "sgi_prefetch");

    public static void reportSgiPrefetch(PrefetchInfo prefetchInfo) {
        // The CMS key defaults to true, so reporting goes ahead unless that switch is set to
        // false.
        if (!PelreTo.getBoolean("cms_report_disable_sgi_prefetch", true)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Only the first entry is reported; a null info, an empty list, a null bean or an empty
        // url still sends the event, but with no params.
        if (prefetchInfo != null && !CollectionUtils.isEmpty(prefetchInfo.prefetchList)) {
            PrefetchInfoBean bean = prefetchInfo.prefetchList.get(0);
            if (bean != null && !TextUtils.isEmpty(bean.url)) {
                params.put("url", bean.url);
                params.put("host", URLUtil.getHost(bean.url));
            }
        }
        StatAgent.onEvent(19999,statParams, params);
    }
}
