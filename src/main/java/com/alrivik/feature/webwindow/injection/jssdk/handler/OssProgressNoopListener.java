/*
 * Upload progress listener whose progress and state callbacks both do nothing, so it can be passed
 * where a listener is required.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.ai.oss.UploadProgressCallback;

import java.util.Map;

class OssProgressNoopListener implements UploadProgressCallback {
    OssProgressNoopListener(AiCommonJsHandler handler) {
    }

    @Override
    public void onProgress(float percent, int status, Map<String, Object> extra) {
    }

    @Override
    public void onStateChanged(int status, Object extra) {
    }
}
