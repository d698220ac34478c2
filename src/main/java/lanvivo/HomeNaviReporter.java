/*
 * Reports home navigation clicks and exposures to the URLs configured under key home_navi and type
 * dongfeng, then logs each outcome with StatAgent event 19999 and a map of type, result and URL.
 * Unlike the doodle and toolbar reporters, it has no H5 page and no exposure throttle.
 */
package lanvivo;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.ucweb.common.util.thread.ThreadManager;

import app.navi3.DongfengStats;
import app.navi3.MonitorUrlUtils;

import app.cms3.BussinessCommonUrlConfig;

import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.List;

public class HomeNaviReporter extends BaseUrlFetcher {

    private String clickUrl;
    private String exposureUrl;

    public static void reportExposure(HomeNaviReporter homeNaviReporter, String destUrl) {
        // The result is 0 when sendReport returns true and 1 otherwise; reportClick builds the
        // same map for the click event.
        String result = homeNaviReporter.sendReport(destUrl) ? "0" : "1";
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "dongfeng");
        map.put("result", result);
        map.put("url", destUrl);
        StatAgent.s(19999, DongfengStats.exposureEvent, map);
    }

    public static void reportClick(HomeNaviReporter homeNaviReporter, String destUrl) {
        String result = homeNaviReporter.sendReport(destUrl) ? "0" : "1";
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "dongfeng");
        map.put("result", result);
        map.put("url", destUrl);
        StatAgent.s(19999, DongfengStats.clickEvent, map);
    }

    @Override
    public void onClick(@Nullable String key, boolean success) {
        // The key check runs inside the lambda handed to ThreadManager.g rather than before it,
        // and a null key is passed on to isMatchingUrl as is.
        ThreadManager.g(() -> {
            if (MonitorUrlUtils.isMatchingUrl("home_navi", key)) {
                refreshConfig();
                fetchUrl(clickUrl, url -> HomeNaviReporter.reportClick(HomeNaviReporter.this, url));
            }
        });
    }

    @Override
    public void onExposure(String key) {
        ThreadManager.g(() -> {
            if (MonitorUrlUtils.isMatchingUrl("home_navi", key)) {
                refreshConfig();
                fetchUrl(exposureUrl, url -> HomeNaviReporter.reportExposure(HomeNaviReporter.this, url));
            }
        });
    }

    /**
     * Keeps the URLs of the last matching entry and leaves the old values when no entry matches,
     * so reports keep going to the earlier URLs.
     */
    protected void refreshConfig() {
        List<BussinessCommonUrlData> urlList = BussinessCommonUrlConfig.getInstance().getUrlList();
        if (urlList != null && urlList.size() > 0) {
            for (BussinessCommonUrlData itemData : urlList) {
                if (itemData == null) {
                    continue;
                }
                if (StringUtils2.equalsIgnoreCaseLength(itemData.key, "home_navi") && StringUtils2.equalsIgnoreCaseLength(itemData.type, "dongfeng")) {
                    clickUrl = itemData.clickUrl;
                    exposureUrl = itemData.exposureUrl;
                }
            }
        }
    }
}
