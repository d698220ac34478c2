package com.alrivik.feature.searchpage.main;

import android.webkit.ValueCallback;

import java.util.Map;

/**
 * Sent with SEARCH_GO_CLICK_STAT so the receiver can add its own values to the go-button stat
 * parameters. It writes into the very map the report is sent with, so values added before the
 * report goes out are part of it.
 */
public class SearchResultCallback implements ValueCallback<Map<String, String>> {

    private final Map<String, String> params;

    public SearchResultCallback(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public void onReceiveValue(Map<String, String> values) {
        if (values != null && params != null) {
            params.putAll(values);
        }
    }
}
