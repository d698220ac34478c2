/*
 * Accepts the engine's snapshot initialization result and casts it to Integer, but does nothing
 * further with it.
 */
package com.uc.compass.preheat;

import android.webkit.ValueCallback;

public final class SnapshotResultCallback implements ValueCallback {
    public SnapshotResultCallback() {
    }

    @Override
    public final void onReceiveValue(Object o) {
        Integer result = (Integer) o;
        String tag = SnapshotInitializer.TAG;
    }
}
