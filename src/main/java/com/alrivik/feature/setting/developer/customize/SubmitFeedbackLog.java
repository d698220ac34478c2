/*
 * Developer action that flushes ULog first and then uploads logs for the current date, tagging the
 * upload with w_triggerid set to feedback.
 */
package com.alrivik.feature.setting.developer.customize;

import app.ulog2.ULogUploader;
import com.uc.sdk.ulog.ULogConfig;
import com.rallevo.uploader.utils.ULogDateUtils;
import devsetting.ActionCallback;

import java.util.Date;
import java.util.HashMap;

public final class SubmitFeedbackLog implements ActionCallback {
    @Override
    public final void run() {
        ULogConfig.getInstance().flush();
        HashMap<String, String> hashMap = new HashMap<>(4);
        hashMap.put("w_triggerid", "feedback");
        ULogUploader uploader = ULogUploader.getInstance();
        int initState = ULogDateUtils.DEFAULT_VALUE;
        uploader.uploadLogs(new Date(), hashMap);
    }
}
