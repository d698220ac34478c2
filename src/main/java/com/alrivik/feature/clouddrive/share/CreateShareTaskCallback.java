/*
 * Parses the create-share response and passes the share id to the caller's ShareIdCallback. The
 * result sits one level deeper, under data.task_resp. A rejection inside task_resp goes through
 * handleShareError. A missing envelope, a network error or a parse exception shows a "try again"
 * toast instead. Every failure reports (false, null).
 */
package com.alrivik.feature.clouddrive.share;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.ui.toast.ToastManager;

import app.util5.StringUtils2;

class CreateShareTaskCallback extends RequestCallback {
    final CloudDriveShareRequester.ShareIdCallback callback;
    final CloudDriveShareRequester requester;

    CreateShareTaskCallback(CloudDriveShareRequester cloudDriveShareRequester, CloudDriveShareRequester.ShareIdCallback shareIdCallback) {
        this.requester = cloudDriveShareRequester;
        this.callback = shareIdCallback;
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        ULog.e("CloudDriveShareRequester", "createShareTask onError errorId=" + errorCode + ", errorMsg=" + errorMsg);
        ToastManager.getInstance().showToast("网络异常，请稍后重试", 0);
        this.callback.onResult(false, null);
    }

    @Override
    protected void onSuccess(String body) {
        if (StringUtils2.isEmpty(body)) {
            ToastManager.getInstance().showToast("网络异常，请稍后重试", 0);
            this.callback.onResult(false, null);
            return;
        }
        try {
            JSONObject jSONObject = JSON.parseObject(body).getJSONObject("data");
            if (jSONObject != null) {
                JSONObject jSONObject2 = jSONObject.getJSONObject("task_resp");
                if (jSONObject2 != null) {
                    int intValue = jSONObject2.getIntValue("status");
                    int intValue2 = jSONObject2.getIntValue("code");
                    // Uses the same success test as the share-info parse, applied to task_resp.
                    // Success also needs task_resp.data with a non-empty share_id. For example,
                    // code 20000 with an empty share_id falls through to handleShareError(20000),
                    // which shows the generic toast.
                    if (intValue2 == 20000 || intValue2 == 0 || intValue == 200) {
                        JSONObject jSONObject3 = jSONObject2.getJSONObject("data");
                        if (jSONObject3 != null) {
                            String string = jSONObject3.getString("share_id");
                            if (StringUtils2.isNotEmpty(string)) {
                                this.callback.onResult(true, string);
                                return;
                            }
                        }
                    }
                    CloudDriveShareRequester.handleShareError(this.requester, intValue2);
                    this.callback.onResult(false, null);
                    return;
                }
            }
            // Reached when data or task_resp is missing. No error code is read on this path, so
            // only the generic toast appears.
            ULog.e("CloudDriveShareRequester", "createShareTask onError resp=" + body);
            ToastManager.getInstance().showToast("暂时无法分享，请稍后重试", 0);
            this.callback.onResult(false, null);
        } catch (Throwable th) {
            ULog.e("CloudDriveShareRequester", "createShareTask onResponse error", th);
            ToastManager.getInstance().showToast("暂时无法分享，请稍后重试", 0);
            this.callback.onResult(false, null);
        }
    }
}
