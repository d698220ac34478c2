/*
 * When run, tells the web view to switch to the page at pageIndex, with the session id the helper
 * holds at that moment.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class SwitchPageIndexTask implements Runnable {

    public final WebResultJsEventHelper helper;
    public final int pageIndex;

    public SwitchPageIndexTask(final WebResultJsEventHelper helper, final int pageIndex) {
        this.helper = helper;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        // 切换页码
        try {
            final JSONObject data = new JSONObject();
            data.putOpt("evtName", "response-scanWordTab-switchPageIndex");
            data.put("sessionId", helper.ocrDataManager.getSessionId());
            data.put("pageIndex", pageIndex);
            // This is inside the try, so a JSONException while building means the switch event is
            // never sent and nothing is logged.
            JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
        } catch (JSONException ignored) {
        }
    }
}
