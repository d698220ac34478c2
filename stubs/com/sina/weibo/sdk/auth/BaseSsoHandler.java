// Stand-in for a vendor's share SDK (Sina Weibo, not served by any registry): single sign-on through the Weibo app;
// nothing signs in by itself, and c() (the SSO step) has nothing to start without the app.
package com.sina.weibo.sdk.auth;

import android.app.Activity;
import android.content.Intent;

public class BaseSsoHandler {
    protected final Activity activity;

    public BaseSsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** The SSO step; there is no Weibo app to hand it to. */
    protected void c() {
    }

    /** Starts sign-in; without the Weibo app to sign in through, the listener hears a failure at once. */
    public void authorize(WbAuthListener listener) {
        c();
        if (listener != null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "Weibo app not available"));
        }
    }

    /** Hands the sign-in screen's result back; no sign-in is ever started, so there is nothing to deliver. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
