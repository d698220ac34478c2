// Stand-in for the maker's JS SDK bridge (not served by any registry): sends events to one window's
// JS context or to all of them.
package com.uc.base.jssdk;

public class JsEventBridge {
    private static final JsEventBridge INSTANCE = new JsEventBridge();

    public static JsEventBridge getInstance() {
        return INSTANCE;
    }

    public void sendEventToWindow(Object windowId, String event, Object data) {
        JsSdkManager.getInstance().sendEventToWindow(windowId, event, data);
    }

    public void sendEvent(String event, Object data) {
        JsSdkManager.getInstance().sendEvent(event, data);
    }
}
