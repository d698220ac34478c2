/*
 * Android Handler subclass built with the no-argument constructor, so it is bound to the creating
 * thread's looper; it keeps an AwHttpAuthHandler reference.
 */
package com.uc.webkit.impl;

import android.os.Handler;

import org.chromium.android_webview.AwHttpAuthHandler;

public final class HttpAuthHandlerAdapter extends Handler {

    public final AwHttpAuthHandler handler;

    public HttpAuthHandlerAdapter(AwHttpAuthHandler handler) {
        super();
        this.handler = handler;
    }
}
