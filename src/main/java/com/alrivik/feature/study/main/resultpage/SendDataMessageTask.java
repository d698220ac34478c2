/*
 * The check runs when the task runs, not when it is built: the picture id for pageIndex is read
 * from the data manager at that moment. If it differs from the expected one, the prepared message
 * is dropped and the owner's requestResult gets the other stored arguments unchanged. If it
 * matches, the message itself is given the session id and sent, and the outcome is logged.
 */
package com.alrivik.feature.study.main.resultpage;

import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

/**
 * Sends a prepared result only if the page's tag still equals the expected one; otherwise it
 * requests the page's result again through the owner.
 */
public final class SendDataMessageTask implements Runnable {

    public final WebResultJsEventHelper owner;
    public final int pageIndex;
    public final String expected;
    public final String tab;
    public final String sessionId;
    public final JSONObject extra;
    public final boolean forceSend;
    public final boolean notify;
    public final JSONObject message;

    public SendDataMessageTask(WebResultJsEventHelper owner, int pageIndex, String expected, String tab, String sessionId, JSONObject extra, boolean forceSend, boolean notify, JSONObject extra2) {
        this.owner = owner;
        this.pageIndex = pageIndex;
        this.expected = expected;
        this.tab = tab;
        this.sessionId = sessionId;
        this.extra = extra;
        this.forceSend = forceSend;
        this.notify = notify;
        this.message = extra2;
    }

    @Override
    public void run() {
        int pageIndex = this.pageIndex;
        String expected = this.expected;
        String tab = this.tab;
        String sessionId = this.sessionId;
        JSONObject extra = this.extra;
        boolean forceSend = this.forceSend;
        boolean notify = this.notify;
        // The constructor's last argument is stored as message; it is the object that gets sent,
        // while extra only goes to requestResult.
        JSONObject extra2 = this.message;
        final WebResultJsEventHelper owner = this.owner;
        final String tag = owner.ocrDataManager.getPictureId(pageIndex);
        // TextUtils.equals is null-safe: two nulls count as equal and lead to a send, while null
        // against a value takes the resend path.
        if (!TextUtils.equals(expected, tag)) {
            // The page's tag no longer matches: send again through the helper
            owner.requestResult(tab, pageIndex, sessionId, extra, forceSend, notify);
        } else {
            try {
                long startSendOcrJSResultTime = System.currentTimeMillis();
                // putOpt leaves the object unchanged if sessionId is null and otherwise overwrites
                // any sessionId already there; the caller's object is changed in place.
                extra2.putOpt("sessionId", sessionId);
                JsSdkManager.getInstance().sendMessage(owner.webViewId, "QKEVT_OnReceiveMessage", extra2);
                long spend = System.currentTimeMillis() - startSendOcrJSResultTime;
                // Falls back to -1 when the message has no success field; it is used only for the
                // log line below.
                String success = extra2.optString("success", "-1");
                String resultDataString = extra2.toString();
                ULog.i("WholeOcrMgr", "send data message index is " + pageIndex + ", success is " + success);
            } catch (Throwable ignore) {
                ULog.i("WholeOcrMgr", "send data message failed, index is " + pageIndex + "," + ignore);
            }
        }
    }
}
