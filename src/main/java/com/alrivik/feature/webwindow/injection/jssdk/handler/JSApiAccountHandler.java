package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;

/**
 * Serves the "account." JS calls (user info, login/binding windows, phone login, third-party tokens,
 * logout). Sign-in is not available in this build, so every call answers INVALID_METHOD ("not supported").
 */
public class JSApiAccountHandler extends UnsupportedJsApiHandler {

    /**
     * Used by the third-party bind listeners. No bind is ever started here (the bind call answers "not
     * supported"), so no login listener is registered and there is no pending binding callback to answer.
     */
    static void registerLoginListener(JSApiAccountHandler handler) {
    }

    static void unregisterLoginListener(JSApiAccountHandler handler) {
    }

    static void notifyBindingState(JSApiAccountHandler handler, String callbackId, boolean success, String errorCode,
                                   String message) {
    }

    /** Third-party sign-in is not available in this build: nothing is started. */
    static void loginWithThirdParty(JSApiAccountHandler handler, ThirdPartyAccountEnum type, String bindId) {
    }
}
