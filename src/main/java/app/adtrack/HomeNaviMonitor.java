/*
 * Reports clicks and exposures of the home navigation area to a miaozhen monitoring link and logs
 * each attempt as a stat event. onClick and onExposure queue a task through ThreadManager. That
 * task checks the page URL against "home_navi", reloads the click and exposure links through
 * fetchConfig, fills their macros with replaceMacros and hands the result to reportNaviClick or
 * reportNaviExposure. The two link fields are instance state, rewritten on every event before they
 * are read.
 */
package app.adtrack;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.ucweb.common.util.thread.ThreadManager;

import app.navi3.MonitorUrlUtils;
import app.navi3.DongfengStats;

import app.util5.StringUtils2;
import app.cms3.BussinessCommonUrlConfig;

import java.util.HashMap;
import java.util.List;

/**
 * 导航曝光, 点击统计
 */
public class HomeNaviMonitor extends UrlMacroReplacer { // 内容为miaozhen逻辑

    public static void reportNaviClick(HomeNaviMonitor homeNaviManager, String url) {
        // result is "0" when the request went through and "1" otherwise, which includes a blank
        // link because sendTrackRequest refuses it.
        String result = homeNaviManager.sendTrackRequest(url) ? "0" : "1";
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "miaozhen");
        params.put("result", result);
        params.put("url", url);
        StatAgent.onEvent(19999, DongfengStats.clickEvent, params);
    }

    public static void reportNaviExposure(HomeNaviMonitor homeNaviManager, String url) {
        String result = homeNaviManager.sendTrackRequest(url) ? "0" : "1";
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "miaozhen");
        params.put("result", result);
        params.put("url", url);
        // Same parameters as the click report; only the event name differs.
        StatAgent.onEvent(19999, DongfengStats.exposureEvent, params);
    }

    @Override
    public void onClick(String url, boolean ignored) {
        ThreadManager.execute(() -> {
            if (MonitorUrlUtils.isMatchingUrl("home_navi", url)) {
                // Config is re-read on every event, so a changed entry takes effect on the next
                // one. If no entry matches, the link keeps its earlier value or null;
                // replaceMacros turns a null link into "", and the report then logs "1".
                fetchConfig();
                replaceMacros(clickUrl, r -> reportNaviClick(HomeNaviMonitor.this, r));
            }
        });
    }

    @Override
    public void onExposure(String url) {
        ThreadManager.execute(() -> {
            if (MonitorUrlUtils.isMatchingUrl("home_navi", url)) {
                fetchConfig();
                replaceMacros(exposureUrl, r -> reportNaviExposure(HomeNaviMonitor.this, r));
            }
        });
    }

    private String clickUrl;
    private String exposureUrl;

    protected void fetchConfig() {
        List<BussinessCommonUrlData> list = BussinessCommonUrlConfig.getInstance().getUrlList();
        if (list != null && list.size() > 0) {
            for (BussinessCommonUrlData urlData : list) {
                // Only entries keyed "home_navi" with type "miaozhen" count, and null entries are
                // skipped. The loop does not stop at a match, so the last matching entry wins.
                if (urlData == null || !StringUtils2.equalsIgnoreCaseLength(urlData.key, "home_navi")) {
                    continue;
                }
                if (!StringUtils2.equalsIgnoreCaseLength(urlData.type, "miaozhen")) {
                    continue;
                }

                clickUrl = urlData.clickUrl;
                exposureUrl = urlData.exposureUrl;
            }
        }
    }
}
