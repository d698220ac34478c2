/*
 * Helpers for the scan membership flow. One converts a user's membership status name into a
 * numeric code; the other opens a URL in a business web window, marked as loaded from the camera.
 */
package com.alrivik.feature.study.main.license.edit;

import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;

import org.json.JSONObject;

import app.context2.Logger2;

public class ScanMemberUtils {

    /**
     * Compares the status string with enum constant names: NORMAL_NEW 0, NORMAL_HISTORY 1,
     * NORMAL_W_FAIL 2, VIP_SIGNED 3, VIP_UNSIGNED 4, VIP_ONCE 5, VIP_EXP7 6. Missing info, user or
     * status, or any other name, gives -1. Matching is case-sensitive, so "vip_once" also gives
     * -1.
     */
    public static int getMemberStatusCode(ScanMemberInfo info) {
        if (info == null || info.user == null || info.user.memberStatus == null) {
            return -1;
        }
        if (ScanMemberInfo.MemberStatus.NORMAL_NEW.name().equals(info.user.memberStatus)) {
            return 0;
        }
        if (ScanMemberInfo.MemberStatus.NORMAL_HISTORY.name().equals(info.user.memberStatus)) {
            return 1;
        }
        if (ScanMemberInfo.MemberStatus.NORMAL_W_FAIL.name().equals(info.user.memberStatus)) {
            return 2;
        }
        if (ScanMemberInfo.MemberStatus.VIP_SIGNED.name().equals(info.user.memberStatus)) {
            return 3;
        }
        if (ScanMemberInfo.MemberStatus.VIP_UNSIGNED.name().equals(info.user.memberStatus)) {
            return 4;
        }
        if (ScanMemberInfo.MemberStatus.VIP_ONCE.name().equals(info.user.memberStatus)) {
            return 5;
        }
        if (ScanMemberInfo.MemberStatus.VIP_EXP7.name().equals(info.user.memberStatus)) {
            return 6;
        }
        return -1;
    }

    public static void openUrlInBizWindow(String url) {
        try {
            // Any JSON or open failure is logged and swallowed, so callers get no error.
            JSONObject json = new JSONObject();
            json.put("window_type", "biz");
            json.put("url", url);
            json.put("loadFrom", "camera");
            JSApiBizHandler.openPageForJs(json);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }
}
