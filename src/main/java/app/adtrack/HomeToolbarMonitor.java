/*
 * Reports clicks and exposures of the home toolbar to a miaozhen monitoring link and, on a click
 * with the toolbar shown, opens the configured landing page. Each event queues a task that reloads
 * the links through fetchConfig and fills macros with replaceMacros. The result goes to
 * handleResult, whose outcome DongfengStats records as "0" for sent and "1" for not sent. The page
 * URL passed in is not checked here.
 */
package app.adtrack;

import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;

import app.navi3.DongfengStats;
import app.util5.StringUtils2;
import app.cms3.BussinessCommonUrlConfig;

import message.EventDispatcher;
import message.MessageIds;

import java.util.List;

public class HomeToolbarMonitor extends UrlMacroReplacer {

    @Override
    public void onClick(String url, boolean isToolbarDisplayed) {
        // The flag is forwarded as isReal and decides in handleResult whether the landing page
        // opens.
        ThreadManager.execute(() -> sendToolbarClick(this, isToolbarDisplayed));
    }

    public static void sendToolbarClick(HomeToolbarMonitor homeToolbarMonitor, boolean isReal) {
        homeToolbarMonitor.fetchConfig();
        homeToolbarMonitor.replaceMacros(homeToolbarMonitor.clickUrl, r -> {
            boolean bSucc = homeToolbarMonitor.handleResult(r, isReal);
            DongfengStats.statClick("miaozhen", bSucc ? "0" : "1", r);
        });
    }

    @Override
    public void onExposure(String url) {
        // Exposures within 300 ms of the last accepted one are dropped: with lastExposureTime
        // 1000, a call at 1250 is skipped and one at 1301 is sent. The time is stored before the
        // task is queued, so a burst is filtered even before any task runs.
        if (System.currentTimeMillis() - lastExposureTime > 300) {
            lastExposureTime = System.currentTimeMillis();
            ThreadManager.execute(() -> sendToolbarExposure(this));
        }
    }

    public static void sendToolbarExposure(HomeToolbarMonitor homeToolbarMonitor) {
        homeToolbarMonitor.fetchConfig();
        homeToolbarMonitor.replaceMacros(homeToolbarMonitor.exposureUrl, r -> {
            // Exposures pass false, so they never open the landing page.
            boolean bSucc = homeToolbarMonitor.handleResult(r, false);
            DongfengStats.statExposure("miaozhen", bSucc ? "0" : "1", r);
        });
    }

    private boolean handleResult(String url, boolean isToolbarDisplayed) {
        // The landing page opens only for a displayed click with a non-blank h5Url, after
        // processUrl fills its macros. The tracking request is sent either way, and only its
        // outcome is returned.
        if (isToolbarDisplayed && StringUtils2.isNotBlank(h5Url)) {
            final WebWindowParams params = new WebWindowParams();
            params.sourceType = WebWindowParams.SOURCE_BIZ_MONITOR;
            params.channel = processUrl(h5Url);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        }
        return sendTrackRequest(url);
    }

    private String h5Url;
    private String clickUrl;
    private String exposureUrl;

    protected void fetchConfig() {
        List<BussinessCommonUrlData> commonUrlDataList = BussinessCommonUrlConfig.getInstance().getUrlList();
        if (commonUrlDataList != null && commonUrlDataList.size() > 0) {
            for (BussinessCommonUrlData urlData : commonUrlDataList) {
                // Entries must be keyed "home_toolbar" with type "miaozhen"; without a break, the
                // last matching entry supplies all three fields.
                if (urlData == null || !StringUtils2.equalsIgnoreCaseLength(urlData.key, "home_toolbar")) {
                    continue;
                }
                if (!StringUtils2.equalsIgnoreCaseLength(urlData.type, "miaozhen")) {
                    continue;
                }

                clickUrl = urlData.clickUrl;
                exposureUrl = urlData.exposureUrl;
                h5Url = urlData.h5Url;
            }
        }
    }

}
