/*
 * Reports home toolbar clicks and exposures to the URLs configured under key home_toolbar and type
 * dongfeng, recording each outcome through DongfengStats. It accepts every event without checking
 * the key, and a successful click may also open the configured H5 page.
 */
package lanvivo;

import androidx.annotation.NonNull;

import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;

import app.cms3.BussinessCommonUrlConfig;

import app.navi3.DongfengStats;

import app.util5.StringUtils2;

import message.EventDispatcher;
import message.MessageIds;

import java.util.List;

public class HomeToolbarReporter extends BaseUrlFetcher {
    private String clickUrl;
    private String exposureUrl;
    private String h5Url;

    @Override
    public void onExposure(String key) {
        long cur = System.currentTimeMillis();
        // Allows at most one exposure per 300 ms, measured from the last accepted exposure held in
        // lastExposureTime.
        if (cur - lastExposureTime > 300) {
            lastExposureTime = cur;
            ThreadManager.g(() -> reportExposure(this));
        }
    }

    @Override
    public void onClick(String key, boolean success) {
        ThreadManager.g(() -> reportClick(this, success));
    }

    /**
     * The configuration is reread before each report, so the URL used is whatever the list holds
     * at that moment.
     */
    public static void reportClick(HomeToolbarReporter reporter, boolean success) {
        reporter.refreshConfig();
        reporter.fetchUrl(reporter.clickUrl, url -> DongfengStats.statClick("dongfeng", reporter.handleUrl(url, success) ? "0" : "1", url));
    }

    public static void reportExposure(HomeToolbarReporter reporter) {
        reporter.refreshConfig();
        reporter.fetchUrl(reporter.exposureUrl, url -> DongfengStats.statExposure("dongfeng", reporter.handleUrl(url, false) ? "0" : "1", url));
    }

    /**
     * The H5 page opens only for a successful click with a non-blank h5Url; the report is sent
     * afterwards, and a true result maps to 0, false to 1.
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
     * A later matching entry overrides an earlier one; with no match, the earlier values stay.
     */
    protected void refreshConfig() {
        List<BussinessCommonUrlData> urlList = BussinessCommonUrlConfig.getInstance().getUrlList();
        if (urlList != null && urlList.size() > 0) {
            for (BussinessCommonUrlData itemData : urlList) {
                if (itemData == null) {
                    continue;
                }
                if (StringUtils2.equalsIgnoreCaseLength(itemData.key, "home_toolbar") && StringUtils2.equalsIgnoreCaseLength(itemData.type, "dongfeng")) {
                    clickUrl = itemData.clickUrl;
                    exposureUrl = itemData.exposureUrl;
                    h5Url = itemData.h5Url;
                }
            }
        }
    }
}
