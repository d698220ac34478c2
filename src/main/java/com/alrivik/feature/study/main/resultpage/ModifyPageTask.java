/*
 * When run, tells the web view that the page at pageIndex was modified, with the session id read
 * from the helper at that time.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModifyPageTask implements Runnable {

    public final WebResultJsEventHelper helper;
    public final int pageIndex;

    public ModifyPageTask(final WebResultJsEventHelper helper, final int pageIndex) {
        this.helper = helper;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        // 改页面
        try {
            final JSONObject data = new JSONObject();
            data.putOpt("evtName", "response-scanWordTab-modifyPage");
            data.put("sessionId", helper.ocrDataManager.getSessionId());
            // pageIndex is passed through unchanged; no range check is made here, so the receiver
            // gets whatever the caller gave.
            data.put("pageIndex", pageIndex);
            JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
        } catch (JSONException ignored) {
        }
    }
}
