/*
 * Passes a Boolean result to HistoryWindow.addToNaviAsync together with a fixed history-page
 * address; the constructor argument is not kept.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.webkit.ValueCallback;

public final class HistoryWindowBoolCallback implements ValueCallback {
        public HistoryWindowBoolCallback(String url) {
        }

        @Override
        public final void onReceiveValue(Object o) {
           HistoryWindow.addToNaviAsync("http://www.browser.example?qk_biz=bookmark_history&qk_module=history",
                    (Boolean) o);
        }
    }
