/*
 * When run, tells the web view to switch to the given tab, with the current session id.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class SwitchTabTask implements Runnable {

    public final WebResultJsEventHelper helper;
    public final String tab;

    public SwitchTabTask(final WebResultJsEventHelper helper, final String tab) {
        this.helper = helper;
        this.tab = tab;
    }

    @Override
    public void run() {
        try {
            // 切换tab
            final JSONObject data = new JSONObject();
            data.putOpt("evtName", "response-scanWordTab-switchTab");
            data.put("sessionId", helper.ocrDataManager.getSessionId());
            // A null tab drops the key instead of storing null, because org.json put removes the
            // mapping for a null value.
            data.put("tab", tab);
            JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
        } catch (JSONException ignored) {
        }
    }
}
