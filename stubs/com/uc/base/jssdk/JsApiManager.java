// Stand-in for the maker's JS SDK bridge (not served by any registry): sends an event to one JS context.
package com.uc.base.jssdk;

public class JsApiManager {
    private static final JsApiManager INSTANCE = new JsApiManager();

    public static JsApiManager getInstance() {
        return INSTANCE;
    }

    public void sendEvent(Object target, String event, Object data) {
        JsSdkManager.getInstance().sendEvent(target, event, data);
    }
}
