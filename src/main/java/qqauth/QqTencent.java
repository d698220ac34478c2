package qqauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Entry point of QQ sign-in. The QQ sign-in SDK is not part of this build, so this is a plain
 * stand-in: there is never a valid session, and a login request ends at once with an error on the
 * listener (no QQ sign-in succeeds).
 */
public class QqTencent {
    /** Error code of a login that cannot run because the QQ sign-in SDK is not available. */
    public static final int ERROR_UNAVAILABLE = -1;

    private final String appId;

    private QqTencent(String appId) {
        this.appId = appId;
    }

    public static QqTencent create(String appId, Context context) {
        return new QqTencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity, String scope, QqUiListener listener) {
        if (listener != null) {
            listener.onError(new QqUiError(ERROR_UNAVAILABLE, "QQ sign-in is not available", "app id " + appId));
        }
    }

    /**
     * Hands an activity result of the QQ sign-in screen to the listener. No such screen is ever
     * started here, so there is nothing to hand on.
     */
    public static void handleResultData(int requestCode, int resultCode, Intent data, QqUiListener listener) {
    }
}
