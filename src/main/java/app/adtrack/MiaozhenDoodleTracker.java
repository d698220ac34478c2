/*
 * Reports clicks and exposures of the home doodle to a miaozhen monitoring link and, on a click
 * with the doodle shown, opens the configured landing page. onClick and onExposure act only on a
 * non-null page URL that MonitorUrlUtils matches under "doodle". The queued task reloads the links
 * from the "home_doodle" config entry and fills their macros. handleResult then sends the request,
 * and DongfengStats records "0" on success and "1" otherwise. The h5Url, clickUrl and exposureUrl
 * fields are rewritten by every fetchConfig call.
 */
package app.adtrack;

import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;

import app.navi3.MonitorUrlUtils;
import app.navi3.DongfengStats;
import app.util5.StringUtils2;
import app.cms3.BussinessCommonUrlConfig;

import message.EventDispatcher;
import message.MessageIds;

import java.util.List;

/**
 * 统计首页miaozhen doodle相关内容
 */
public class MiaozhenDoodleTracker extends UrlMacroReplacer {

    @Override
    public void onClick(String url, boolean isDoodleDisplayed) {
        // The null check comes first, so isMatchingUrl never sees null.
        if (null != url && MonitorUrlUtils.isMatchingUrl("doodle", url)) {
            ThreadManager.execute(() -> sendDoodleClick(this, isDoodleDisplayed));
        }
    }

    public static void sendDoodleClick(MiaozhenDoodleTracker miaozhenDoodleTracker, boolean isReal) {
        miaozhenDoodleTracker.fetchConfig();

        String url = StringUtils2.isBlank("") ? miaozhenDoodleTracker.clickUrl : "";
        miaozhenDoodleTracker.replaceMacros(url, r -> {
            // handleResult may open the landing page before sending, but bSucc reflects only the
            // tracking request.
            boolean bSucc = miaozhenDoodleTracker.handleResult(r, isReal);
            DongfengStats.statClick("miaozhen", bSucc ? "0" : "1", r);
        });
    }

    @Override
    public void onExposure(String url) {
        if (null != url && MonitorUrlUtils.isMatchingUrl("doodle", url)) {
            // The 300 ms throttle applies only to matching URLs. For example, two matching
            // exposures 200 ms apart send one report, while a non-matching URL neither reports nor
            // resets the timer.
            if (System.currentTimeMillis() - lastExposureTime > 300) {
                lastExposureTime = System.currentTimeMillis();
                ThreadManager.execute(() -> sendDoodleExposure(this));
            }
        }
    }

    public static void sendDoodleExposure(MiaozhenDoodleTracker miaozhenDoodleTracker) {
        miaozhenDoodleTracker.fetchConfig();

        String url = StringUtils2.isBlank("") ? miaozhenDoodleTracker.exposureUrl : "";
        miaozhenDoodleTracker.replaceMacros(url, r -> {
            // Exposures pass false, so they never open the landing page.
            boolean bSucc = miaozhenDoodleTracker.handleResult(r, false);
            DongfengStats.statExposure("miaozhen", bSucc ? "0" : "1", r);
        });
    }

    private boolean handleResult(String url, boolean isDoodleDisplayed) {
        // Opens the landing page only for a displayed click with a non-blank h5Url; the tracking
        // request below is sent in every case.
        if (isDoodleDisplayed && StringUtils2.isNotBlank(h5Url)) {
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
                // Entries must be keyed "home_doodle" with type "miaozhen"; without a break, the
                // last matching entry supplies all three fields.
                if (urlData == null || !StringUtils2.equalsIgnoreCaseLength(urlData.key, "home_doodle")) {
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
