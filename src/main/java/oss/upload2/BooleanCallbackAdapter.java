/*
 * Adapts an Integer callback value to Boolean: positive numbers forward true, zero or negative
 * forward false, and nothing is sent when the wrapped callback is null.
 */
package oss.upload2;

import android.webkit.ValueCallback;

public final class BooleanCallbackAdapter implements ValueCallback {
    public final ValueCallback callback;

    public BooleanCallbackAdapter(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Integer num = (Integer) obj;
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(Boolean.valueOf(num.intValue() > 0));
        }
    }
}
