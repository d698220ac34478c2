// Stand-in for a vendor's share SDK (Sina Weibo, not served by any registry): single sign-on through the Weibo app;
// nothing signs in by itself, and c() (the SSO step) has nothing to start without the app.
package com.sina.weibo.sdk.auth;

import android.app.Activity;

public class BaseSsoHandler {
    protected final Activity activity;

    public BaseSsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** The SSO step; there is no Weibo app to hand it to. */
    protected void c() {
    }
}
