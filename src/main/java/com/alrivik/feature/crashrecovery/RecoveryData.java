package com.alrivik.feature.crashrecovery;

/**
 * What is kept of one open page so it can be reopened after a crash: its url and title, whether it
 * belongs to a traceless (incognito) window stack, and whether its url is loaded only once the
 * window is shown.
 */
public class RecoveryData {
    private String url;
    private String title;
    private boolean traceless;
    private boolean delayLoadUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTraceless() {
        return traceless;
    }

    public void setTraceless(boolean traceless) {
        this.traceless = traceless;
    }

    public boolean isDelayLoadUrl() {
        return delayLoadUrl;
    }

    public void setDelayLoadUrl(boolean delayLoadUrl) {
        this.delayLoadUrl = delayLoadUrl;
    }

    @Override
    public String toString() {
        return "RecoveryData{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", traceless=" + traceless +
                ", delayLoadUrl=" + delayLoadUrl +
                '}';
    }
}
