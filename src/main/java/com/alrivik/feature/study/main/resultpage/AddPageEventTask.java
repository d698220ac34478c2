/*
 * When run, sends the web view a page-added event with the session id, the number of pages added
 * and the new total.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddPageEventTask implements Runnable {

    public final WebResultJsEventHelper helper;
    public final int addSize;
    public final int totalSize;

    public AddPageEventTask(final WebResultJsEventHelper helper, final int addSize, final int totalSize) {
        this.helper = helper;
        this.addSize = addSize;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        // 增页面
        try {
            final JSONObject data = new JSONObject();
            data.putOpt("evtName", "response-scanWordTab-addPage");
            // The session id is read when the task runs, not when it is built.
            data.put("sessionId", helper.ocrDataManager.getSessionId());
            data.put("addSize", addSize);
            data.put("totalSize", totalSize);
            // This call sits inside the try, so a JSONException while building the object skips
            // the send.
            JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
        } catch (JSONException ignored) {
        }
    }
}
