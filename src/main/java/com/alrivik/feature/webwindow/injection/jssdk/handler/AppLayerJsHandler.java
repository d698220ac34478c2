package com.alrivik.feature.webwindow.injection.jssdk.handler;

/**
 * Serves the "applayer." JS calls (display/close the app layer, info, modal threshold, read times,
 * navigation, current window info). No page-side caller in the tree shows their parameters or answers, so every
 * call answers INVALID_METHOD ("not supported").
 */
public class AppLayerJsHandler extends UnsupportedJsApiHandler {
}
