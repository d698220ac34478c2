/*
 * Passes a Boolean result on to an inner ValueCallback.
 */
package app.filemanager.entry;

import android.webkit.ValueCallback;

public final class BooleanValueForwarder implements ValueCallback {
    public final ValueCallback callback;

    public BooleanValueForwarder(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A value that is not a Boolean throws ClassCastException here. A missing inner callback
        // only drops the value.
        Boolean bool = (Boolean) value;
        if (this.callback != null) {
            this.callback.onReceiveValue(bool);
        }
    }
}
