/*
 * Receives the result of a notification permission request from the Heytap push SDK. On failure it
 * passes the error code, the stored activity and the three tags to
 * NotificationPermissionHelper.openSettingsForCode. On either outcome it then clears the SDK's
 * advance notification callback.
 */
package com.alrivik.push;

import android.app.Activity;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.INotificationPermissionCallback;

// OPPO 推送权限对接
public final class HeytapPushCallback implements INotificationPermissionCallback {

    final Activity activity;

    final String sourceTag;

    final String pageId;

    final String extra;

    HeytapPushCallback(Activity activity, String sourceTag, String pageId, String extra) {
        this.activity = activity;
        this.sourceTag = sourceTag;
        this.pageId = pageId;
        this.extra = extra;
    }

    @Override
    public void onFail(int code, String message) {
        NotificationPermissionHelper.openSettingsForCode(
                code, activity, sourceTag, pageId, extra);
        // 清理回调
        HeytapPushManager.clearNotificationAdvanceCallback();
    }

    @Override
    public void onSuccess() {
        // 清理回调
        HeytapPushManager.clearNotificationAdvanceCallback();
    }
}
