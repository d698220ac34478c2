/*
 * Reports clicks and exposures of the home doodle to the monitoring URLs configured under key
 * home_doodle and type dongfeng. Only events whose key matches doodle are handled. Each report
 * rereads the configuration, builds the URL through fetchUrl, sends it and records the outcome
 * with DongfengStats, and a successful click can also open the configured H5 page.
 */
package lanvivo;

import androidx.annotation.NonNull;

import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;

import app.cms3.BussinessCommonUrlConfig;

import app.navi3.DongfengStats;
import app.navi3.MonitorUrlUtils;

import app.util5.StringUtils2;

import message.EventDispatcher;
import message.MessageIds;

import java.util.List;

public class HomeDoodleReporter extends BaseUrlFetcher {
    private String clickUrl;
    private String exposureUrl;
    private String h5Url;

    @Override
    public void onClick(String key, boolean success) {
        if (key != null && MonitorUrlUtils.isMatchingUrl("doodle", key)) {
            ThreadManager.g(() -> reportClick(this, success));
        }
    }

    @Override
    public void onExposure(String key) {
        if (key != null && MonitorUrlUtils.isMatchingUrl("doodle", key)) {
            long cur = System.currentTimeMillis();
            // Exposures closer than 300 ms to the last accepted one are dropped: with the last at
            // 1000 ms, a call at 1250 is ignored, while one at 1301 is reported and becomes the
            // new mark.
            if (cur - lastExposureTime > 300) {
                lastExposureTime = cur;
                ThreadManager.g(() -> reportExposure(this));
            }
        }
    }

    /**
     * 首页涂层上报
     */
    public static void reportClick(HomeDoodleReporter reporter, boolean success) {
        reporter.refreshConfig();
        String originUrl = reporter.clickUrl;
        originUrl = StringUtils2.isBlank("") ? originUrl : "";
        reporter.fetchUrl(originUrl, url -> DongfengStats.statClick("dongfeng", reporter.handleUrl(url, success) ? "0" : "1", url));
    }

    public static void reportExposure(HomeDoodleReporter reporter) {
        reporter.refreshConfig();
        String originUrl = reporter.exposureUrl;
        originUrl = StringUtils2.isBlank("") ? originUrl : "";
        reporter.fetchUrl(originUrl, url -> DongfengStats.statExposure("dongfeng", reporter.handleUrl(url, false) ? "0" : "1", url));
    }

    /**
     * The H5 window opens only for a successful click with a non-blank h5Url, and before the
     * report is sent; exposures pass false, so they never open it. A true result from sendReport
     * is recorded as 0, false as 1.
     */
    private boolean handleUrl(@NonNull String url, boolean success) {
        if (success && StringUtils2.isNotBlank(h5Url)) {
            WebWindowParams params = new WebWindowParams();
            params.sourceType = WebWindowParams.SOURCE_TYPE_H5;
            params.channel = buildTargetUrl(h5Url);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        }
        return sendReport(url);
    }

    /**
     * A later matching entry overrides an earlier one, and when nothing matches the previous
     * values stay in place.
     */
    protected void refreshConfig() {
        List<BussinessCommonUrlData> urlList = BussinessCommonUrlConfig.getInstance().getUrlList();
        if (urlList != null && urlList.size() > 0) {
            for (BussinessCommonUrlData itemData : urlList) {
                if (itemData == null) {
                    continue;
                }
                if (StringUtils2.equalsIgnoreCaseLength(itemData.key, "home_doodle") && StringUtils2.equalsIgnoreCaseLength(itemData.type, "dongfeng")) {
                    clickUrl = itemData.clickUrl;
                    exposureUrl = itemData.exposureUrl;
                    h5Url = itemData.h5Url;
                }
            }
        }
    }
}
