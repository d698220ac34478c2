/*
 * When run, tells the web view to leave edit mode on the asset detail page for the given tab, with
 * the current session id.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task: Assets Exit edit
 */
public final class AssetsExitEditTask implements Runnable {

    public final WebResultJsEventHelper helper;
    public final String tab;

    public AssetsExitEditTask(final WebResultJsEventHelper helper, final String tab) {
        this.helper = helper;
        this.tab = tab;
    }

    @Override
    public void run() {
        // 退出编辑
        try {
            final JSONObject data = new JSONObject();
            data.put("evtName", "assetsDetail-exitEdit");
            data.put("sessionId", helper.ocrDataManager.getSessionId());
            // With org.json, a null tab removes the key instead of storing null, so the message
            // then has no tab field.
            data.put("tab", tab);
            JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
        } catch (JSONException ignored) {
        }
    }
}
