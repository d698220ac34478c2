/*
 * A shared singleton StringTransformer that signs each URL through UrlSigner.sign with the fixed
 * arguments false and true.
 */
package com.alrivik.feature.miniprogram.impl;

import app.webview.bridge.StringTransformer;

import urlsign.UrlSigner;

public class UrlTransformer implements StringTransformer {
    private static final UrlTransformer INSTANCE = new UrlTransformer();

    public static UrlTransformer getInstance() {
        return INSTANCE;
    }

    @Override
    public String transform(String url) {
        return UrlSigner.sign(url, false, true);
    }
}
