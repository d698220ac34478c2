package com.alrivik.feature.webwindow.injection.jssdk.handler;

/**
 * Serves "sniff.sendResult" and "sniff.trigger". No page-side caller in the tree shows their parameters
 * or answers, so every call answers INVALID_METHOD ("not supported").
 */
public class SniffHandler extends UnsupportedJsApiHandler {
}
