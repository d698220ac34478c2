package com.alrivik.feature.personal.login;

/**
 * Reports that a login dialog has switched to its verification-code step (the code was sent and
 * its input row is shown). The flag tells a binding flow from a login flow and goes out as the
 * event's msg.
 */
public final class LoginEventReporter {

    private LoginEventReporter() {
    }

    public static void report(boolean isBind) {
        LoginStatKeys.sendEventWithMsg(LoginStatKeys.EVENT_VERIFICATION_CODE_DISPLAY, isBind ? "bind" : "login");
    }

    public static void reportShow(boolean isBind) {
        report(isBind);
    }

    public static void onVerifyCodeSent(boolean isBind) {
        report(isBind);
    }

    public static void reportTipShown(boolean isBind) {
        report(isBind);
    }
}
