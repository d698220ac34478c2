/*
 * Runnable that raises search events through EventDispatcher. When an action parameter is present,
 * it first sends MSG_SEARCH_ACTION_CALLBACK synchronously with the type, parameter and URL. It
 * then sends MSG_SGI_SEARCH with a callback wrapper when the keyword filter is on, or a plain
 * MSG_SEARCH otherwise.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;

import message.EventDispatcher;
import message.MessageIds;

//向系统内抛发搜索事件
public final class SearchActionRunnable implements Runnable {
    public final SearchJsApiHandler handler;
    public final int type;
    public final String url;
    public final SearchPageController.SearchActionParam actionParam;

    public SearchActionRunnable(SearchJsApiHandler searchJsApiHandler, int i, String str, SearchPageController.SearchActionParam searchActionParam) {
        this.handler = searchJsApiHandler;
        this.type = i;
        this.url = str;
        this.actionParam = searchActionParam;
    }

    @Override
    public final void run() {
        if (this.actionParam != null) {
            // Sent synchronously, ahead of either search message below.
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_SEARCH_ACTION_CALLBACK, 0, 0, new SearchActionCallback(this.type, this.actionParam, this.url));
        }
        if (SgiUtils.isKeywordFilterEnabled()) {
            // The callback wrapper travels as the single element of an Object array.
            Object[] searchUrlCallback = {new SearchActionCallback2(this.actionParam)};
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SGI_SEARCH, 0, 0, searchUrlCallback);
            return;
        }
        // Reached only when the keyword filter is off; actionParam may be null here.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SEARCH, 0, 0, this.actionParam);
    }
}
