package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.ai.oss.UploadProgressCallback;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Progress of a file the page asked AiCommonJsHandler to upload (ai.uploadFileToOSS): each
 * progress step is sent to the page as the JS event ai.onUploadProgress.
 */
class UploadProgressListener implements UploadProgressCallback {
    private final AiCommonJsHandler handler;

    UploadProgressListener(AiCommonJsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStateChanged(int state, Object data) {
        ULog.i("AiCommonJsHandler", "upload state " + state);
    }

    @Override
    public void onProgress(float progress, int state, Map<String, Object> result) {
        try {
            JSONObject data = new JSONObject();
            data.put("progress", progress);
            data.put("state", state);
            JsSdkManager.getInstance().dispatchEvent("ai.onUploadProgress", data);
        } catch (Exception ignored) {
        }
    }
}
