/*
 * Turns a LoginCallback into a Runnable so it can travel inside a login message; run calls
 * onComplete only when a callback was given.
 */
package app.planet.api;

import android.os.Bundle;

public final class CallbackRunner implements Runnable {
    public final AccountLoginHelper helper;
    public final AccountLoginHelper.LoginCallback callback;

    public CallbackRunner(AccountLoginHelper helper, Bundle bundle, AccountLoginHelper.LoginCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AccountLoginHelper.LoginCallback loginCallback = this.callback;
        if (loginCallback != null) {
            loginCallback.onComplete();
        }
    }
}
