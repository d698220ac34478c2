/*
 * Sends one OCR result payload to the web view, unless the picture at its index has changed since
 * the runnable was built. It holds everything captured when it was created and compares expectedId
 * with the current picture id. It then either requests the result again or sends the payload as a
 * JS event and closes the matching trace span.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

public final class OcrSendMessageRunnable implements Runnable {

    /**
     * Its outer helper supplies the OCR data manager, the web view id and the result callback.
     */
    public final ScanTabOcrJsEventHelper.OcrEventHandler handler;
    public final int index;
    public final String expectedId;
    public final String messageType;
    public final String sessionId;
    public final JSONObject data;
    public final boolean isFirst;
    /**
     * Only passed on unchanged to requestResult when the result is requested again; the send path
     * does not use it.
     */
    public final boolean flag;
    public final JSONObject payload;

    public OcrSendMessageRunnable(ScanTabOcrJsEventHelper.OcrEventHandler handler, int index, String expectedId, String messageType, String sessionId, JSONObject data, boolean isFirst, boolean flag, JSONObject payload) {
        this.handler = handler;
        this.index = index;
        this.expectedId = expectedId;
        this.messageType = messageType;
        this.sessionId = sessionId;
        this.data = data;
        this.isFirst = isFirst;
        this.flag = flag;
        this.payload = payload;
    }

    @Override
    public final void run() {

        ScanTabOcrJsEventHelper.OcrEventHandler handler = this.handler;

        int index = this.index;

        String expectedId = this.expectedId;

        String messageType = this.messageType;

        String sessionId = this.sessionId;

        JSONObject data = this.data;

        boolean isFirst = this.isFirst;

        boolean flag = this.flag;

        JSONObject payload = this.payload;

        ScanTabOcrJsEventHelper helper = handler.outer;
        // If the id at this index has changed, the result is requested again through requestResult
        // instead of being dispatched with a stale payload.
        if (!TextUtils.equals(expectedId, helper.ocrDataManager.getPictureId(index))) {
            handler.outer.requestResult(messageType, index, sessionId, data, isFirst, flag);
            return;
        }
        try {
            System.currentTimeMillis();
            // The payload object is changed in place so it carries the session id before it is
            // sent.
            payload.putOpt("sessionId", sessionId);
            JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", payload);
            System.currentTimeMillis();
            // A payload without a success field is logged as "-1".
            String success = payload.optString("success", "-1");
            payload.toString();
            // The trace span requestResult started is finished only after dispatch: the forced
            // refresh span for a forced request, else the request-data span.
            if (helper.getResultCallback() != null) {
                if (isFirst) {
                    helper.getResultCallback().finishForceRefresh(messageType, index);
                } else {
                    helper.getResultCallback().finishRequestData(messageType, index);
                }
            }
            ULog.i("WholeOcrMgr", "send data message index is " + index + ", success is " + success);
        } catch (Throwable throwable) {
            // Any failure, including one from the send or from the span callbacks, is only logged,
            // so run never throws to whatever executes it.
            ULog.i("WholeOcrMgr", "send data message failed, index is " + index + "," + throwable);
        }
    }
}
