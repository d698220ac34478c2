package com.alrivik.feature.webwindow.injection.jssdk.handler;

/**
 * Serves the "account." JS calls (user info, login/binding windows, phone login, third-party tokens,
 * logout). Sign-in is not available in this build, so every call answers INVALID_METHOD ("not supported").
 */
public class JSApiAccountHandler extends UnsupportedJsApiHandler {
}
