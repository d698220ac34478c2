package com.alrivik.feature.webwindow.webview;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The referer each web page gave for a video it caches, keyed by the page url: VideoDownloadManager stores it
 * before a file cache starts, and the video-cache downloader looks it up by the page url it is handed.
 */
public class WelleVex2WidgetHelper {

    private static final WelleVex2WidgetHelper INSTANCE = new WelleVex2WidgetHelper();

    private final ConcurrentHashMap<String, String> mPageReferers = new ConcurrentHashMap<>();

    public static WelleVex2WidgetHelper getInstance() {
        return INSTANCE;
    }

    public void setPageReferer(String pageUrl, String referer) {
        if (pageUrl == null) {
            return;
        }
        if (referer == null) {
            mPageReferers.remove(pageUrl);
        } else {
            mPageReferers.put(pageUrl, referer);
        }
    }

    /** The referer stored for pageUrl, or defaultValue when there is none. */
    public String resolveId(String pageUrl, String defaultValue) {
        String referer = pageUrl == null ? null : mPageReferers.get(pageUrl);
        return referer != null ? referer : defaultValue;
    }
}
