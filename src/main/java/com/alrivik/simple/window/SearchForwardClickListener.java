/*
 * Steps the result web view forward one entry when the toolbar forward button is tapped. It
 * records the forward toolbar stat only when a forward entry existed.
 */
package com.alrivik.simple.window;

import android.view.View;

import searchstats.SearchResultToolbarStats;

class SearchForwardClickListener implements View.OnClickListener {

    final SimpleSearchWebWindow window;

    SearchForwardClickListener(SimpleSearchWebWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (SimpleSearchWebWindow.getWebView(window).canGoForward()) {
            SimpleSearchWebWindow.getWebView(window).goForward();
            // 统计
            SearchResultToolbarStats.reportToolbarPosition(window.getContext(), "forward");
        }
    }
}
