/*
 * Reports clicks and exposures of a home doodle under "miaozhen", following the same flow as the
 * Dongfeng helper but built on UrlMacroReplacer. onClick and onExposure hand the work to
 * ThreadManager.execute. Each path reloads its URLs from BussinessCommonUrlConfig and falls back
 * to the configured URL when the given one is blank. The URL then goes through replaceMacros, and
 * in the callback openH5Page may open a web window and returns the sendTrackRequest result.
 * DongfengStats records a true result as "0" and a false one as "1".
 */
package app.doodle;

import com.alrivik.feature.bussiness.cms.BussinessCommonUrlData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;

import app.navi3.DongfengStats;

import app.adtrack.UrlMacroReplacer;

import app.cms3.BussinessCommonUrlConfig;

import app.util5.StringUtils2;

import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

public class MiaozhenDoodleHelper extends UrlMacroReplacer {

    /**
     * These fields are null until loadMiaozhenUrls matches an entry, and they keep older values
     * when a later load matches none.
     */
    private String clickUrl;
    private String exposureUrl;
    private String h5Url;


    @Override
    public void onClick(final String url, final boolean openUrl) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                clickDoodle(MiaozhenDoodleHelper.this, url, openUrl);
            }
        });
    }

    @Override
    public void onExposure(final String url) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                exposeDoodle(MiaozhenDoodleHelper.this, url);
            }
        });
    }

    public static void clickDoodle(final MiaozhenDoodleHelper helper, String url, final boolean openPage) {
        helper.loadMiaozhenUrls();
        helper.replaceMacros(StringUtils2.isBlank(url) ? helper.clickUrl : url, processedUrl ->
                DongfengStats.statClick(
                        "miaozhen",
                        helper.openH5Page(processedUrl, openPage) ? "0" : "1",
                        processedUrl
                ));
    }

    public static void exposeDoodle(final MiaozhenDoodleHelper helper, String url) {
        helper.loadMiaozhenUrls();
        helper.replaceMacros(StringUtils2.isBlank(url) ? helper.exposureUrl : url, processedUrl ->
                DongfengStats.statExposure(
                        "miaozhen",
                        helper.openH5Page(processedUrl, false) ? "0" : "1",
                        processedUrl
                ));
    }

    /**
     * Only clicks with openPage true and a non-blank h5Url open a page, since exposures pass
     * false. processUrl is applied to h5Url first, and the tracking request is sent regardless.
     */
    private boolean openH5Page(String url, boolean openPage) {
        if (openPage && StringUtils2.isNotBlank(h5Url)) {
            WebWindowParams params = new WebWindowParams();
            params.sourceType = WebWindowParams.SOURCE_TYPE_DOODLE;
            params.channel = processUrl(h5Url);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        }
        return sendTrackRequest(url);
    }

    protected void loadMiaozhenUrls() {
        List<BussinessCommonUrlData> bussinessCommonUrlList = BussinessCommonUrlConfig.getInstance().getUrlList();
        if (bussinessCommonUrlList == null || bussinessCommonUrlList.size() <= 0) return;
        // Every entry with key "home_doodle" and type "miaozhen" overwrites the fields, so the
        // last match in the list wins.
        for (BussinessCommonUrlData data : bussinessCommonUrlList) {
            if (data == null) continue;
            if (!StringUtils2.equalsIgnoreCaseLength(data.key, "home_doodle")) continue;
            if (!StringUtils2.equalsIgnoreCaseLength(data.type, "miaozhen")) continue;
            clickUrl = data.clickUrl;
            exposureUrl = data.exposureUrl;
            h5Url = data.h5Url;
        }
    }
}
