/*
 * Delivers a string to a ValueCallback as a two-element array whose second slot is empty, and puts
 * an empty string in place of a null value.
 */
package com.alrivik.feature.searchpage.cms;

import android.webkit.ValueCallback;

public final class NullSafeValueRunnable
implements Runnable {
    public final ValueCallback callback;
    public final String value;

    @Override
    public final void run() {
        ValueCallback valueCallback = this.callback;
        // With a null callback, run does nothing.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(new String[]{this.value == null ? "" : this.value, ""});
        }
    }

    public NullSafeValueRunnable(ValueCallback valueCallback, String string) {
        this.callback = valueCallback;
        this.value = string;
    }
}
