/*
 * Reports init status 2 as finished whenever any value arrives, ignoring the value.
 */
package com.uc.sdk_glue.extension;

import android.webkit.ValueCallback;

public final class CoreInitCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(final Object value) {
        CoreSdkBridge.notifyInitStatus(2, true);
    }
}
