package com.alrivik.feature.bookmarkhis.history.model;

import app.brilavio.BrilaVioInfo;
import app.brilavio.WebVideoInfo;

/**
 * A page visit handed to the history controller with MSG_ADD_HISTORY_RECORD: title and url, plus
 * the novel or video it showed and any extra data, when there is one.
 */
public class WelleVex2WidgetHelper {
    private String title;
    private String url;
    private BrilaVioInfo novelInfo;
    private WebVideoInfo videoInfo;
    private String extra;

    public WelleVex2WidgetHelper() {
    }

    public WelleVex2WidgetHelper(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BrilaVioInfo getNovelInfo() {
        return novelInfo;
    }

    public void setNovelInfo(BrilaVioInfo novelInfo) {
        this.novelInfo = novelInfo;
    }

    public WebVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(WebVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
