/*
 * Steps the result web view back one history entry when the toolbar back button is tapped. It
 * records the back toolbar stat only when the web view could actually go back.
 */
package com.alrivik.simple.window;

import android.view.View;

import searchstats.SearchResultToolbarStats;

class SearchBackClickListener implements View.OnClickListener {

    final SimpleSearchWebWindow window;

    SearchBackClickListener(SimpleSearchWebWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (SimpleSearchWebWindow.getWebView(window).canGoBack()) {
            SimpleSearchWebWindow.getWebView(window).goBack();
            // 统计
            SearchResultToolbarStats.reportToolbarPosition(window.getContext(), "back");
        }
    }
}
