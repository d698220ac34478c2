/*
 * Sends one POST that turns off the share module's homepage_notice setting, and shows a success
 * toast when the server accepts it. ReconfirmDialogClickListener posts it through ThreadManager
 * after the confirm slot is clicked. Nothing visible happens when the reply is empty or reports
 * failure.
 */
package com.alrivik.feature.clouddrive.push.view;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置主页不再提醒分享更新
 */
class ShareSettingRunnable implements Runnable {

    /**
     * The listener argument is not stored; the run needs no state from it.
     */
    ShareSettingRunnable(NoticeOffClickListener noticeOffClickListener) {
    }

    @Override
    public void run() {
        try {
            String homePath = CloudDriveUrls.backupHomePath;
            String url = CloudDriveHelper.getApiHost() + "/1/clouddrive/customize_setting/change?uc_param_str=dtmtutpcsnnnvebipfdnprfr";
            url = CloudDriveHelper.toEncodedUrl(url);
            // Resulting body:
            // {"module":"share","actions":[{"config_entry":"homepage_notice","config_data":"false"}]},
            // where config_data is the string "false", not a JSON boolean.
            JSONObject body = new JSONObject();
            body.put("module", "share");
            JSONArray actions = new JSONArray();
            JSONObject action = new JSONObject();
            action.put("config_entry", "homepage_notice");
            action.put("config_data", "false");
            actions.put(action);
            body.put("actions", actions);
            HttpRequest.Builder postBuilder = Http.post(url, body.toString().getBytes());
            postBuilder.contentType("application/json");
            // The current time in milliseconds is passed to the header helper as a decimal string.
            CloudDriveHelper.addAuthHeaders(postBuilder, String.valueOf(System.currentTimeMillis()));
            HttpResponse response = postBuilder.execute();
            String responseBody = CloudDriveHelper.readResponseBody(response);
            if (!TextUtils.isEmpty(responseBody)) {
                int code = new JSONObject(responseBody).optInt("code", -1);
                // Success needs both HTTP 200 and a JSON code of 0; a missing code reads as -1 and
                // counts as failure.
                if (response.statusCode() == 200 && code == 0) {
                    // The toast is posted through ThreadManager instead of being shown directly
                    // from this run.
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.getInstance().showToast("设置成功", 0);
                        }
                    });
                }
            }
        } catch (JSONException unused) {
        }
    }
}
