/*
 * Holds the data gathered for one smart summary: page url, title, main document text, favicon url
 * and an error code, all strings. The constructor sets them, but the fields stay public and
 * writable, and the getters return them unchanged.
 */
package com.alrivik.feature.webwindow.toolbox.model;

import androidx.annotation.Keep;

@Keep
public class SmartSummaryData {
    public String url;
    public String title;
    public String mainDocument;
    public String favIconUrl;
    public String errCode;

    public SmartSummaryData(String url, String title, String mainDocument, String favIconUrl, String errCode) {
        this.url = url;
        this.title = title;
        this.mainDocument = mainDocument;
        this.favIconUrl = favIconUrl;
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getFavIconUrl() {
        return favIconUrl;
    }

    public String getMainDocument() {
        return mainDocument;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
