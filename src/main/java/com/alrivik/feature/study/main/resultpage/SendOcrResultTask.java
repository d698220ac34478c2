/*
 * When run, writes a log line through CyleRioLog.checkFormat and then forwards the given OCR
 * result object to the web view unchanged.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.edit.CyleRioLog;

import org.json.JSONObject;

/**
 * Task: send ocr result
 */
public final class SendOcrResultTask implements Runnable {

    public final WebResultJsEventHelper helper;
    public final JSONObject data;

    public SendOcrResultTask(final WebResultJsEventHelper helper, final JSONObject data) {
        this.helper = helper;
        this.data = data;
    }

    @Override
    public void run() {
        CyleRioLog.checkFormat("WebResultJsEventHelper", "setCacheResultData Send ocr result data to h5");
        // There is no exception handling and no session id is added, unlike in SessionIdSendTask.
        JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
    }
}
