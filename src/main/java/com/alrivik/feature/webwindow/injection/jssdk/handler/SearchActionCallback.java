/*
 * Fills modality, and for an empty query also page and business ids, into a search action
 * parameter set, based on the window the callback receives. Nothing happens unless that window is
 * an SGIWebWindow.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.oblabex.info.OblaBexInfo;
import feedcache.ApiRegistry;

public final class SearchActionCallback implements ValueCallback {
    /**
     * Key for the feed registry lookup; it can refer to a different window than the one received.
     */
    public final int windowId;
    public final SearchPageController.SearchActionParam actionParam;
    public final String query;

    public SearchActionCallback(int windowId, SearchPageController.SearchActionParam actionParam, String query) {
        this.windowId = windowId;
        this.actionParam = actionParam;
        this.query = query;
    }

    @Override
    public final void onReceiveValue(Object value) {
        AbsWindow curWindow = (AbsWindow) value;
        if (curWindow instanceof SGIWebWindow) {
            // Modality comes first from the window registered for windowId in the feed registry.
            // The received window's own modality is used only when that entry or its window is
            // missing.
            boolean setSucess = false;
            OblaBexInfo feedInfo = ApiRegistry.getInstance().getFeedInfo(windowId);
            if (feedInfo != null) {
                SGIWebWindow window = feedInfo.getWindow();
                if (window != null) {
                    actionParam.putParam("modality", window.getModality());
                    setSucess = true;
                }
            }
            if (!setSucess) {
                actionParam.putParam("modality", ((SGIWebWindow) curWindow).getModality());
            }
            // query为空时，使用当前curWindow的page_id和biz_id
            if (TextUtils.isEmpty(query)) {
                // With a non-empty query, such as a typed search term, page_id and biz_id are left
                // as they were.
                SGIWebWindow sgi = (SGIWebWindow) curWindow;
                actionParam.putParam("page_id", sgi.getCustomizePageId());
                actionParam.putParam("biz_id", sgi.getCustomizePageBizId());
            }
        }
    }
}
