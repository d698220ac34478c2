package com.alrivik.feature.webwindow.injection.jssdk.handler;

/**
 * Serves "spam.getActivityToken", "spam.sign" and "security.miniwua". The security SDK that signs and
 * tokenises is not in this build, so every call answers INVALID_METHOD ("not supported").
 */
public class SpamSecurityHandler extends UnsupportedJsApiHandler {
}
