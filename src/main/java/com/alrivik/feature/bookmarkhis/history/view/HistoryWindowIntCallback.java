/*
 * Passes an Integer result, the first constructor argument and a delegate callback to
 * HistoryWindow.addToNavi together with a fixed history-page address.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.webkit.ValueCallback;

public final class HistoryWindowIntCallback implements ValueCallback {
        public final String sourceUrl;
        public final ValueCallback delegate;

        public HistoryWindowIntCallback(String url, String sourceUrl1, ValueCallback valueCallback) {
            sourceUrl = url;
            delegate = valueCallback;
        }

        @Override
        public final void onReceiveValue(Object o) {
           // The received value must be an Integer, or the cast throws.
           HistoryWindow.addToNavi(sourceUrl, "http://www.browser.example?qk_biz=bookmark_history&qk_module=history",
                    delegate, (Integer) o);
        }
    }
