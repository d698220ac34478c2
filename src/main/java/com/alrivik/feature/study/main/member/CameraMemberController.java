/*
 * Reacts to account and payment notifications by refreshing, clearing or relaying the camera
 * membership state held in ScanMemberManager. Login and logout change member info only when
 * CameraMemberHelper.isCameraVipEnabled() is true. Both payment notifications and the loginless
 * refresh always start a new request. CAMERA_MEMBER_STATE_CHANGE, which ScanMemberManager sends
 * after caching changed info, is relayed to Flutter as an event with an empty payload.
 */
package com.alrivik.feature.study.main.member;

import android.os.Message;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.study.appComment.AppCommentManager2;
import com.alrivik.ui.base.controller.BaseController;

import event.NotificationIds;

import account.ids.ToolbarMenuIds;

public class CameraMemberController extends BaseController {

    private static final String TAG = "CameraMemberController";

    @Override
    public void onNotification(int id, Message msg) {
        if (id == NotificationIds.LOGIN_SUCCESS) { // 登录成功
            if (CameraMemberHelper.isCameraVipEnabled()) {
                ULog.i(TAG, "Login success, refresh camera member info");
                // Each refresh passes its trigger as the source string, which fetchMemberInfo
                // records as request_from in the start and finish stats.
                ScanMemberManager.getInstance().requestMemberInfo("login_success");
            }
        } else if (id == NotificationIds.CAMERA_VIP_PAY_SUCCESS) { // 支付成功
            ULog.i(TAG, "Camera VIP pay success, refresh camera member info");
            ScanMemberManager.getInstance().requestMemberInfo("pay_success");
            // Only the camera VIP payment reports the purchase scene; the common payment branch
            // only refreshes.
            AppCommentManager2.getInstance().onSceneTriggered("camera_purchase_success");
        } else if (id == NotificationIds.LOGOUT_SUCCESS) { // 退出
            if (CameraMemberHelper.isCameraVipEnabled()) {
                ULog.i(TAG, "Login out success, reset camera member info");
                ScanMemberManager.getInstance().clearMemberInfo();
            }
        } else if (id == NotificationIds.CAMERA_MEMBER_STATE_CHANGE) {
            FlutterViewRegistry.getInstance().sendEvent("UCEVT_Camera_member_state_change", "");
        } else if (id == NotificationIds.COMMON_PAY_SUCCESS) { // 普通支付成功
            ULog.i(TAG, "Common pay success, refresh camera member info");
            ScanMemberManager.getInstance().requestMemberInfo("pay_success");
        } else if (id == ToolbarMenuIds.LOGINLESS_REFRESH) {
            ULog.i(TAG, "loginless refresh, reset camera member info");
            ScanMemberManager.getInstance().requestMemberInfo("loginless_refresh");
        }
    }

    @Override
    public void onMessage(int message, Message msg) {

    }
}
