/*
 * When run, sends the web view an adjust event with the session id, the page count and the current
 * page index, both given at construction.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdjustPageTask implements Runnable {

    public final WebResultJsEventHelper helper;
    public final int pageSize;
    public final int curPageIndex;

    public AdjustPageTask(final WebResultJsEventHelper helper, final int pageSize, final int curPageIndex) {
        this.helper = helper;
        this.pageSize = pageSize;
        this.curPageIndex = curPageIndex;
    }

    @Override
    public void run() {
        try {
            final JSONObject data = new JSONObject();
            data.putOpt("evtName", "response-scanWordTab-adjust");
            // Read when the task runs, not when it was built.
            data.put("sessionId", helper.ocrDataManager.getSessionId());
            data.put("pageSize", pageSize);
            data.put("curPageIndex", curPageIndex);
            // Not reached if building the object throws, and that error is swallowed.
            JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
        } catch (JSONException ignored) {
        }
    }
}
