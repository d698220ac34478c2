/*
 * When run, logs and then sends the web view a request for a picture-word result, with the
 * caller's result data, page index, ids, biz and version. Unlike most tasks here, the session id
 * comes from the constructor, not the helper, so it is fixed when the task is built.
 */
package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

public final class PictureWordPureRequestTask implements Runnable {

    public final WebResultJsEventHelper helper;
    public final int index;
    public final String biz;
    public final int version;
    public final JSONObject resultData;
    public final String ocrId;
    public final String sessionId;

    public PictureWordPureRequestTask(final WebResultJsEventHelper helper, final int index,
                               final String biz, final int version, final JSONObject resultData,
                               final String ocrId, final String sessionId) {
        this.helper = helper;
        this.index = index;
        this.biz = biz;
        this.version = version;
        this.resultData = resultData;
        this.ocrId = ocrId;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        // This log comes before the try, so the attempt is recorded even if the send then fails.
        ULog.i("WholeOcrMgr", "send request pictureword pure msg, index is " + index + ", biz is " + biz + ",version is " + version);
        try {
            final JSONObject data = new JSONObject();
            data.put("evtName", "request-camera-pictureword-pure");
            data.put("resultData", resultData);
            data.put("index", index);
            data.put("ocrId", ocrId);
            data.put("sessionId", sessionId);
            data.put("biz", biz);
            // The version goes out under the key local_version, not version.
            data.put("local_version", version);
            // Any Throwable, including one from this send, is swallowed without a log.
            JsSdkManager.getInstance().sendMessage(helper.webViewId, "QKEVT_OnReceiveMessage", data);
        } catch (Throwable ignore) {
        }
    }
}
