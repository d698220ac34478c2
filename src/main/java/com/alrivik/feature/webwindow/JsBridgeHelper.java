package com.alrivik.feature.webwindow;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * Lets a page take over the long-press text menu: when the window was opened with
 * qk_custom_menu "1", menu clicks go to the page as the JS event QKEVT_OnMenuClick instead of
 * running the built-in action.
 */
public class JsBridgeHelper {
    private final Map<String, String> windowParams;

    public JsBridgeHelper(Map<String, String> windowParams) {
        this.windowParams = windowParams;
    }

    public boolean isMenuCustomized(String url) {
        return windowParams != null && "1".equals(windowParams.get("qk_custom_menu"));
    }

    /** Returns true when the page took the click. */
    public boolean handleMenuClick(int webViewId, int menuId, String text) {
        if (!isMenuCustomized(null)) {
            return false;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("id", menuId);
            data.put("text", text);
            JsSdkManager.getInstance().dispatchEvent(webViewId, "QKEVT_OnMenuClick", data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
