/*
 * Sets a shared flag to true when the reply is an AbsWindow; CompassNavigator.push uses it to
 * detect a window id already in use.
 */
package com.alrivik.feature.compass.adapter;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.concurrent.atomic.AtomicBoolean;

public final class WindowExistenceCallback implements ValueCallback {
    public final AtomicBoolean received;
    public WindowExistenceCallback(AtomicBoolean bool) {
        this.received = bool;
    }

    @Override
    public final void onReceiveValue(Object res) {
        // Any other reply, null included, leaves the flag as it was.
        boolean b = res instanceof AbsWindow;
        if (b) {
            received.set(true);
        }
    }
}
