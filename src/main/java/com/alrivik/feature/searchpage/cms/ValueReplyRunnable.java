/*
 * Hands a string to a ValueCallback as {value, ""} and replaces a null value with an empty string.
 * When the callback is null, run does nothing.
 */
package com.alrivik.feature.searchpage.cms;

import android.webkit.ValueCallback;

public final class ValueReplyRunnable
implements Runnable {
    public final ValueCallback callback;
    public final String value;

    @Override
    public final void run() {
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(new String[]{this.value == null ? "" : this.value, ""});
        }
    }

    public ValueReplyRunnable(ValueCallback valueCallback, String string) {
        this.callback = valueCallback;
        this.value = string;
    }
}
