/*
 * Maps a Boolean flag to init status 256 when true or 512 when false, reported as not finished.
 */
package com.uc.sdk_glue.extension;

import android.webkit.ValueCallback;

public final class StartupFlagCallback implements ValueCallback {

    public final StartupController controller;

    public StartupFlagCallback(final StartupController startupController) {
        controller = startupController;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        // A null value fails the unboxing with a NullPointerException.
        final boolean enabled = (Boolean) value;
        CoreSdkBridge.notifyInitStatus(enabled ? 256 : 512, false);
    }
}
