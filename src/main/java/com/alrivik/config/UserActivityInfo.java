/*
 * Keeps the latest user-activity values in static fields, mirrors each update into
 * SettingsManager, and derives a new-user flag from the day count.
 */
package com.alrivik.config;

import android.text.TextUtils;

import settings.SettingsManager;

/**
 * 用户活跃信息，更新时同步写入设置项
 */
public class UserActivityInfo {

    private static String sIsNewUser = "0"; // default is not new user
    private static String sUserActDays = "0";
    private static String sUserActTimeStamp = "0";

    /**
     * 用户活跃更新
     *
     * @param activeDays      距离上次活跃天数
     * @param activeTimestamp 上次活跃的时间戳
     */
    public static void updateUserActiveTime(String activeDays, String activeTimestamp) {
        sUserActDays = activeDays;
        sUserActTimeStamp = activeTimestamp;
        if (TextUtils.isEmpty(activeDays)) { // new user
            sIsNewUser = "1";
        } else {
            int userActDays = Integer.parseInt(activeDays);
            // Example: "91" marks the user as new ("1") and "90" does not; an empty day string
            // also counts as new, while a non-numeric one makes parseInt throw before any setting
            // is written.
            if (userActDays > 90) {
                // 3 months
                sIsNewUser = "1";
            } else {
                sIsNewUser = "0";
            }
        }
        SettingsManager.getInstance().put("setting_user_act_time", sUserActTimeStamp);
        SettingsManager.getInstance().put("setting_user_act_days", sUserActDays);
        SettingsManager.getInstance().put("setting_new_user", sIsNewUser);
    }
}
