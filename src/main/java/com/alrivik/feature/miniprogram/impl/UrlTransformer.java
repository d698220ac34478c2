package com.alrivik.feature.miniprogram.impl;

import app.webview.bridge.StringTransformer;

import urlsign.UrlSigner;

public class UrlTransformer implements StringTransformer {
    @Override
    public String transform(String url) {
        return UrlSigner.sign(url, false, true);
    }
}
