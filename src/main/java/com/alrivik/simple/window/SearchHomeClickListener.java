/*
 * Handles the toolbar home button. It clears the web view's history and its cache, disk files
 * included because of the true flag, then posts BACK_TO_HOME and records a home stat. Unlike back
 * and forward, it does this every time.
 */
package com.alrivik.simple.window;

import android.view.View;

import message.EventDispatcher;
import message.MessageIds;

import searchstats.SearchResultToolbarStats;

class SearchHomeClickListener implements View.OnClickListener {

    final SimpleSearchWebWindow window;

    SearchHomeClickListener(SimpleSearchWebWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        SimpleSearchWebWindow.getWebView(window).clearHistory();
        SimpleSearchWebWindow.getWebView(window).clearCache(true);
        EventDispatcher.getInstance().sendMessage(MessageIds.BACK_TO_HOME);
        // 统计
        SearchResultToolbarStats.reportToolbarPosition(window.getContext(), "home");
    }
}
