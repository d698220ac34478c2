/*
 * Refreshes the web window it receives and ignores a null value.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

public final class WebWindowRefreshCallback implements ValueCallback<WebWindow> {

    @Override
    public final void onReceiveValue(WebWindow object) {
        if (object != null) {
            object.refresh();
        }
    }
}
