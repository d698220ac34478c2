/*
 * Stores the received window in the first slot of a caller-supplied array, so the caller can read
 * the callback's result afterwards.
 */
package com.alrivik.feature.mainmenu;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WindowHolderCallback implements ValueCallback {
    public final AbsWindow[] windows;

    public WindowHolderCallback(AbsWindow[] windows) {
        this.windows = windows;
    }

    @Override
    public final void onReceiveValue(Object o) {
        AbsWindow window = (AbsWindow) o;
        // The array needs at least one element or this write throws; a null value is stored as
        // null.
        this.windows[0] = window;
    }
}
