/*
 * Developer action that flushes ulog output and then asks ULogUploader to upload logs for the
 * current date, tagged with a feedback trigger id.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.sdk.ulog.ULogConfig;
import com.rallevo.uploader.utils.ULogDateUtils;
import devsetting.ActionCallback;
import app.ulog2.ULogUploader;

import java.util.Date;
import java.util.HashMap;

/**
 * 反馈上传 ulog 日志
 */
public final class FeedbackUploadAction implements ActionCallback {
    @Override
    public final void execute() {
        //Flushes log
        ULogConfig.getInstance().flush();

        // The flush runs before this so that buffered entries are written out before the upload
        // starts. The map holds a single tag, w_triggerid=feedback.
        HashMap<String, String> featureMap = new HashMap<>(4);
        featureMap.put("w_triggerid", "feedback");
        ULogUploader uploader = ULogUploader.getInstance();
        int defaultValue = ULogDateUtils.DEFAULT_VALUE;
        uploader.uploadLogs(new Date(), featureMap);
    }
}
