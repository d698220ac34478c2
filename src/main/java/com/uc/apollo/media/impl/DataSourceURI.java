package com.uc.apollo.media.impl;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A source given by URI, with the request headers and the title/URL of the page that plays it.
 */
public class DataSourceURI extends DataSource {
    public Uri uri;
    public Map<String, String> headers;
    public String title;
    public String pageUri;

    public DataSourceURI() {
    }

    public DataSourceURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    /** Sends the playing page as Referer, unless a Referer header is already set. */
    public void addReferer() {
        if (TextUtils.isEmpty(pageUri)) {
            return;
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        for (String key : headers.keySet()) {
            if ("referer".equalsIgnoreCase(key)) {
                return;
            }
        }
        headers.put("Referer", pageUri);
    }

    @Override
    public String toString() {
        return "DataSourceURI{uri=" + uri + ", title=" + title + ", pageUri=" + pageUri + "}";
    }
}
