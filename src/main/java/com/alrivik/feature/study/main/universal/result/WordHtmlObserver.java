/*
 * Reacts to any change by ignoring the value and loading the word HTML URL into the web pager of
 * its window's result layout, passing a WebViewStateCallback built around this observer.
 */
package com.alrivik.feature.study.main.universal.result;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.universal.result.widget.WebViewResultViewPager;

class WordHtmlObserver implements Observer {
    final UniversalResultWindow window;

    WordHtmlObserver(UniversalResultWindow universalResultWindow) {
        this.window = universalResultWindow;
    }

    @Override
    public void onChanged(Object obj) {
        UniversalResultWindow.getResultLayout(this.window).getWebPager()
                .loadUrl(WebViewResultViewPager.getWordHtmlUrl(), new WebViewStateCallback(
                        this));
    }
}
