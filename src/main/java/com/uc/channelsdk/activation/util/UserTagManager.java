package com.uc.channelsdk.activation.util;

import android.content.Context;

import com.uc.channelsdk.base.util.SPrefHelper;

public class UserTagManager {

    /**
     * current time
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * whether the user is a reticent user<br>
     * the user did not visit the app for more than one week
     */
    public static boolean isReticentUser(Context context) {
        // With no previous record, for example on the first launch, the user is not reticent.
        long lastTime = SPrefHelper.getInstance(context).getLong("uclink_last_active_time", 0);
        if (lastTime <= 0) {
            return false;
        }

        // This compares the two stored timestamps, not the wall clock. The result only changes
        // after updateUserActiveTime has run.
        long currentTime = SPrefHelper.getInstance(context).getLong("uclink_current_active_time", 0);
        // one week in milliseconds
        return currentTime - lastTime > 604800000L;
    }

    /**
     * update user active time<br>
     * 1. update current active to local record<br>
     * 2. move the previous current time record to the last time record
     */
    public static void updateUserActiveTime(Context context) {
        // Reading before writing is required. Otherwise the new time would overwrite the previous
        // one and both records would hold the same value.
        long lastTime = SPrefHelper.getInstance(context).getLong("uclink_current_active_time", 0);
        //current time record
        SPrefHelper.getInstance(context).putLong("uclink_current_active_time", currentTimeMillis());
        //last time record
        SPrefHelper.getInstance(context).putLong("uclink_last_active_time", lastTime);
    }
}
