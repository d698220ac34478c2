/*
 * Parses the share-info response and passes a ShareInfo with the title and share_url to the
 * caller's ShareInfoCallback. Network errors, empty bodies and parse exceptions show a "try again"
 * toast and report (false, null). A server-side rejection also reports (false, null), but shows
 * its message through handleShareError first.
 */
package com.alrivik.feature.clouddrive.share;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.ui.toast.ToastManager;

import app.util5.StringUtils2;

class CreateShareInfoCallback extends RequestCallback {
    final CloudDriveShareRequester.ShareInfoCallback callback;
    final CloudDriveShareRequester requester;

    CreateShareInfoCallback(CloudDriveShareRequester cloudDriveShareRequester, CloudDriveShareRequester.ShareInfoCallback shareInfoCallback) {
        this.requester = cloudDriveShareRequester;
        this.callback = shareInfoCallback;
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
            JSONObject parseObject = JSON.parseObject(body);
            JSONObject jSONObject = parseObject.getJSONObject("data");
            int intValue = parseObject.getIntValue("status");
            int intValue2 = parseObject.getIntValue("code");
            // Success requires a data object plus any one of code 20000, code 0 or status 200. For
            // example, data with code 41003 and status 400 goes to handleShareError(41003). A
            // missing data object always fails, even when the code is 0.
            if (jSONObject == null || (intValue2 != 20000 && intValue2 != 0 && intValue != 200)) {
                ULog.e("CloudDriveShareRequester", "createShareTask onError resp=" + body);
                CloudDriveShareRequester.handleShareError(this.requester, intValue2);
                this.callback.onResult(false, null);
                return;
            }
            CloudDriveShareRequester.ShareInfo shareInfo = new CloudDriveShareRequester.ShareInfo();
            shareInfo.title = jSONObject.getString("title");
            jSONObject.getString("sub_title");
            shareInfo.shareUrl = jSONObject.getString("share_url");
            jSONObject.getString("thumbnail");
            this.callback.onResult(true, shareInfo);
        } catch (Throwable th) {
            ULog.e("CloudDriveShareRequester", "createShareTask onResponse error", th);
            ToastManager.getInstance().showToast("暂时无法分享，请稍后重试", 0);
            this.callback.onResult(false, null);
        }
    }
}
