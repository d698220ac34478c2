package app.bridge2;

import android.webkit.ValueCallback;

import flutterview.FlutterContainer;

/**
 * Carries the caller's container callback inside the OPEN_DEEPLINK message map (under "callback"):
 * the receiver hands the created Flutter container to it, and it passes the value on unchanged.
 */
public class ValueCallbackWrapper implements ValueCallback<FlutterContainer> {

    private final ValueCallback<FlutterContainer> callback;

    public ValueCallbackWrapper(ValueCallback<FlutterContainer> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(FlutterContainer value) {
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
