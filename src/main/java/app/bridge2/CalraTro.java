/*
 * Adapts a callback that expects a FlutterViewHolder so it can receive a NewFlutterViewWrapper.
 * Each non-null wrapper is wrapped in a FlutterViewHolder before it is forwarded, and null is
 * forwarded as null.
 */
package app.bridge2;

import android.webkit.ValueCallback;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;

public final class CalraTro implements ValueCallback {
    public final ValueCallback callback;

    public CalraTro(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        NewFlutterViewWrapper flutterViewWrapper = (NewFlutterViewWrapper) value;
        ValueCallback valueCallback = this.callback;
        if (flutterViewWrapper != null) {
            valueCallback.onReceiveValue(new FlutterViewHolder(flutterViewWrapper));
        } else {
            valueCallback.onReceiveValue(null);
        }
    }
}
