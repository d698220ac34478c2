package com.alrivik.feature.webwindow;

import android.webkit.ValueCallback;

/** Receives the weibo login check of one page for CommonJsInjector. */
class CommonJsInjector$1 implements ValueCallback<String> {
    private final CommonJsInjector injector;
    private final String url;

    CommonJsInjector$1(CommonJsInjector injector, String url) {
        this.injector = injector;
        this.url = url;
    }

    @Override
    public void onReceiveValue(String value) {
        injector.onWeiboLoginChecked(url, value);
    }
}
