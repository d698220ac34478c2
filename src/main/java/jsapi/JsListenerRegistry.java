package jsapi;

import app.jssdk.JsInvokeListener;

/**
 * Registration of listeners for the page scripts' SDK calls; the listeners are kept by
 * {@link JsSdkManager}'s dispatcher, which forwards every call to them.
 */
public final class JsListenerRegistry {

    private JsListenerRegistry() {
    }

    public static void addListener(JsInvokeListener listener) {
        JsSdkManager.addListener(listener);
    }

    public static void removeListener(JsInvokeListener listener) {
        JsSdkManager.removeListener(listener);
    }
}
