/*
 * Every call builds a new WebViewManager2 and enables it before returning it, so no instance is
 * cached or shared.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

import compass.WebViewManager2;

public final class ChatConfigFactory implements Function0 {

    @Override
    public final Object invoke() {
        WebViewManager2 wvm2 = new WebViewManager2();
        wvm2.setEnabled(true);
        return wvm2;
    }
}
