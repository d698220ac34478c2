/*
 * Helpers for uclink monitoring that build a session id and read the package that started an
 * Activity.
 */
package com.uc.channelsdk.monitor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.StringUtils;

import java.lang.reflect.Field;
import java.util.Random;

public class UcLinkMonitorUtil {

    /**
     * 生成 Session ID
     */
    public static String generateSessionID(String src_pkg, Context context) {
        String sessionID;
        // The id is the source package plus current millis, so "com.a" at 12345 ms gives
        // "com.a12345". Without a package, the device ANDROID_ID is used instead, and a null value
        // becomes the text "null" in front of the millis.
        if (!StringUtils.isEmpty(src_pkg)) {
            sessionID = src_pkg + System.currentTimeMillis();
        } else {
            try {
                ContentResolver cr = context.getContentResolver();
                String ANDROID_ID = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
                sessionID = ANDROID_ID + System.currentTimeMillis();
            } catch (Throwable e1) {
                // If reading ANDROID_ID throws, the id is the device model, a random number from 0
                // to 99999 and the millis.
                Random random = new Random();
                int rd = random.nextInt(100000);
                sessionID = Build.MODEL + rd + System.currentTimeMillis();
            }
        }
        return sessionID;
    }

    /**
     * 获取 callerPackage
     */
    public static String getCallerPackageName(Activity activity) {
        if (activity == null) {
            return null;
        } else {
            try {
                // Reads the private mReferrer field of Activity by reflection; any failure is
                // reported silently and null is returned.
                Field field = Activity.class.getDeclaredField("mReferrer");
                if (field != null) {
                    field.setAccessible(true);
                    return (String) field.get(activity);
                }
            } catch (Throwable e1) {
                ExceptionHandler.processSilentException(e1);
            }
        }
        return null;
    }

}
