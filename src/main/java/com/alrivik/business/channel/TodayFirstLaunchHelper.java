package com.alrivik.business.channel;

import android.content.Intent;

import com.alrivik.model.SettingFlags;

import app.util9.DateUtil;

/**
 * Notes the first launch of each calendar day: its time and the action of the intent that started it.
 */
public class TodayFirstLaunchHelper {

    private static final String KEY_TIME = "today_first_launch_time";
    private static final String KEY_ACTION = "today_first_launch_action";

    /**
     * Called for every launch with the launching intent, which may be null; only the first launch of the day
     * is recorded.
     */
    public static void handleLaunchIntent(Intent intent) {
        if (!DateUtil.isDifferentDay(SettingFlags.getLong(KEY_TIME, 0L))) {
            return;
        }
        SettingFlags.setLong(KEY_TIME, System.currentTimeMillis());
        String action = intent != null ? intent.getAction() : null;
        SettingFlags.setString(KEY_ACTION, action != null ? action : "");
    }
}
