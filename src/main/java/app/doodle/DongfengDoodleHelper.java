/*
 * Reports clicks and exposures of a home doodle through BaseUrlFetcher and records each outcome in
 * DongfengStats under "dongfeng". onClick and onExposure hand the work to ThreadManager.execute
 * instead of running it inline. Each path first reloads its URLs from BussinessCommonUrlConfig and
 * uses the configured URL when the given one is blank. It then fetches the URL, and in the
 * callback openH5Page may open a web window and returns the sendReport result. A true result is
 * logged as "0" and a false one as "1".
 */
package app.doodle;

import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;

import app.cms3.BussinessCommonUrlConfig;

import app.navi3.DongfengStats;

import app.util5.StringUtils2;

import lanvivo.BaseUrlFetcher;

import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

public class DongfengDoodleHelper extends BaseUrlFetcher {
    /**
     * These three fields stay null until loadDongfengUrls finds a matching entry, and they keep
     * their last values when a later load finds nothing.
     */
    private String exposureUrl;
    private String clickUrl;
    private String h5Url;


    @Override
    public void onClick(final String url, final boolean openUrl) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                clickDoodle(DongfengDoodleHelper.this, url, openUrl);
            }
        });
    }

    @Override
    public void onExposure(final String url) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                exposeDoodle(DongfengDoodleHelper.this, url);
            }
        });
    }

    public static void exposeDoodle(final DongfengDoodleHelper helper, String url) {
        helper.loadDongfengUrls();
        helper.fetchUrl(StringUtils2.isBlank(url) ? helper.exposureUrl : url, processedUrl ->
                DongfengStats.statExposure(
                        "dongfeng",
                        helper.openH5Page(processedUrl, false) ? "0" : "1",
                        processedUrl
                ));
    }

    public static void clickDoodle(final DongfengDoodleHelper helper, String url, final boolean openPage) {
        helper.loadDongfengUrls();
        helper.fetchUrl(StringUtils2.isBlank(url) ? helper.clickUrl : url, processedUrl ->
                DongfengStats.statClick(
                        "dongfeng",
                        helper.openH5Page(processedUrl, openPage) ? "0" : "1",
                        processedUrl
                ));
    }

    /**
     * A page opens only for clicks with openPage true and a non-blank h5Url; exposures always pass
     * false. The report is sent either way, and its result is the return value.
     */
    private boolean openH5Page(String url, boolean openPage) {
        if (openPage && StringUtils2.isNotBlank(h5Url)) {
            WebWindowParams params = new WebWindowParams();
            params.sourceType = WebWindowParams.SOURCE_TYPE_DOODLE;
            // The web window receives h5Url after buildTargetUrl has processed it.
            params.channel = buildTargetUrl(h5Url);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        }
        return sendReport(url);
    }

    protected void loadDongfengUrls() {
        List<BussinessCommonUrlData> bussinessCommonUrlList = BussinessCommonUrlConfig.getInstance().getUrlList();
        if (bussinessCommonUrlList == null || bussinessCommonUrlList.size() <= 0) return;
        // The loop does not stop at the first match, so the last entry with key "home_doodle" and
        // type "dongfeng" wins.
        for (BussinessCommonUrlData data : bussinessCommonUrlList) {
            if (data == null) continue;
            if (!StringUtils2.equalsIgnoreCaseLength(data.key, "home_doodle")) continue;
            if (!StringUtils2.equalsIgnoreCaseLength(data.type, "dongfeng")) continue;
            clickUrl = data.clickUrl;
            exposureUrl = data.exposureUrl;
            h5Url = data.h5Url;
        }
    }
}
