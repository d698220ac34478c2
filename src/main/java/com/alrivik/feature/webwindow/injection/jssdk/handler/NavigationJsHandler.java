package com.alrivik.feature.webwindow.injection.jssdk.handler;

/**
 * Serves the "navigation." JS calls (add/remove/change/query home navigation entries, folders, operation
 * and trace). No page-side caller in the tree shows their parameters or answers, so every call answers
 * INVALID_METHOD ("not supported").
 */
public class NavigationJsHandler extends UnsupportedJsApiHandler {
}
