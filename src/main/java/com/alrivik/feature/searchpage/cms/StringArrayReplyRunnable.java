/*
 * Posts a value to a ValueCallback as a two-element string array with an empty second slot. Unlike
 * NullSafeValueRunnable and ValueReplyRunnable, it passes a null value through unchanged.
 */
package com.alrivik.feature.searchpage.cms;

import android.webkit.ValueCallback;

public final class StringArrayReplyRunnable
implements Runnable {
    public final ValueCallback callback;
    public final String value;

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onReceiveValue(new String[]{this.value, ""});
        }
    }

    public StringArrayReplyRunnable(ValueCallback valueCallback, String string) {
        this.callback = valueCallback;
        this.value = string;
    }
}
