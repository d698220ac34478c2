/*
 * Completes a search action. It receives a map of page values, copies non-empty qtab and
 * OriginLoadUrl into the held search parameters, then dispatches them as MSG_SEARCH_ACTION.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.searchpage.main.SearchPageController;

import message.EventDispatcher;
import message.MessageIds;

import java.util.Map;

public final class SearchActionCallback2 implements ValueCallback {
    public final SearchPageController.SearchActionParam searchParam;

    public SearchActionCallback2(SearchPageController.SearchActionParam param) {
        searchParam = param;
    }

    @Override
    public final void onReceiveValue(Object result) {
        // The value must be a Map. Empty or missing entries are skipped, which leaves any existing
        // params untouched rather than clearing them.
        Map data = (Map) result;
        String qtab = (String) data.get("qtab");
        if (!TextUtils.isEmpty(qtab)) {
            searchParam.putParam("qtab", qtab);
        }

        String originUrl = (String) data.get("OriginLoadUrl");
        if (!TextUtils.isEmpty(originUrl)) {
            searchParam.putParam("OriginLoadUrl", originUrl);
        }

        EventDispatcher.getInstance().dispatch(MessageIds.MSG_SEARCH_ACTION, 0, 0, searchParam);
    }
}
