// Stand-in for the maker's JS SDK bridge (not served by any registry): dispatches events to JS contexts.
package com.uc.base.jssdk;

public class JsEventDispatcher {
    private static final JsEventDispatcher INSTANCE = new JsEventDispatcher();

    public static JsEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatchEvent(String event, Object data) {
        JsSdkManager.getInstance().dispatchEvent(event, data);
    }

    /** Sends the event to the window's context; url and extra only describe the page. */
    public void dispatch(String event, Object data, Object windowId, String url, Object extra) {
        JsSdkManager.getInstance().sendEventToWindow(windowId, event, data);
    }
}
