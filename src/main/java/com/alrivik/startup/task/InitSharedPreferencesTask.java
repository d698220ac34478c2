/*
 * Prepares SharedPreferences early in startup. When the cms_is_sp_anr_fix_enable flag is on
 * (default true) and the device runs API 32 or lower, it first wraps the ActivityThread handler's
 * callback through reflection. It then opens a fixed list of preference files in order, using
 * SharedPreferencesUtils for most and the platform getSharedPreferences for two.
 */
package com.alrivik.startup.task;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.bririlin.launcher.task.StartUpTask;

import app.context2.AppContextHolder;

import app.prefs2.PrefsUtil;

import app.prefs2.LifecycleMessageCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InitSharedPreferencesTask extends StartUpTask {

    /**
     * Public constant, so other classes can read or write the same preference key.
     */
    public static final String CMS_IS_SP_ANR_FIX_ENABLE = "cms_is_sp_anr_fix_enable";

    private static final String TAG = "InitSharedPreferences";

    public InitSharedPreferencesTask(int priority) {
        super(priority, TAG);
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        if (PrefsUtil.getBoolean(CMS_IS_SP_ANR_FIX_ENABLE, true)) {
            // API 32 is the upper bound; on any later release the hook is skipped entirely.
            if (Build.VERSION.SDK_INT <= 32) {
                hookActivityThreadMhBefore();
            }
        }
        Context context = AppContextHolder.getContext();
        // An exception from any open ends the remaining opens and is ignored, so startup proceeds
        // with the files opened before the failure.
        try {
            long startTime = System.currentTimeMillis();
            SharedPreferencesUtils.getSharedPreferences(context, "sp_replace_flag");
            SharedPreferencesUtils.getSharedPreferences(context, "ulog_flags");
            SharedPreferencesUtils.getSharedPreferences(context, "cms_pref");
            SharedPreferencesUtils.getSharedPreferences(context, "dispatcher");
            SharedPreferencesUtils.getSharedPreferences(context, "cms_ut_state_string");
            //FlutterSharedPreferences
            AppContextHolder.getContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            SharedPreferencesUtils.getSharedPreferences(context, "search_recommend");
            SharedPreferencesUtils.getSharedPreferences(context, "5C350B4321A9F125");
            SharedPreferencesUtils.getSharedPreferences(context, "FrontEndSmartDebug");
            // This file and FlutterSharedPreferences are opened with Context.getSharedPreferences
            // in MODE_PRIVATE, not through SharedPreferencesUtils.
            AppContextHolder.getContext().getSharedPreferences("__vf", Context.MODE_PRIVATE);
            SharedPreferencesUtils.getSharedPreferences(context, "17559D239201FC83");
            long endTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 用 LifecycleMessageCallback 包装 ActivityThread.mH 原有的 Callback
     */
    private void hookActivityThreadMhBefore() {
        // Any Throwable, including a hidden class or field that cannot be reached, is caught and
        // ignored; because the set call is the last step, a failure before it leaves the handler
        // unchanged.
        try {
            // Obtains the current ActivityThread through its static currentActivityThread method,
            // then reads its mH handler field after making it accessible.
            Class<?> activityThreadClz = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClz.getDeclaredMethod("currentActivityThread");
            Object activityThreadInst = currentActivityThreadMethod.invoke(null);
            Field mHField = activityThreadClz.getDeclaredField("mH");
            mHField.setAccessible(true);
            Handler mH = (Handler) mHField.get(activityThreadInst);

            // The existing Handler.mCallback, which may be null, is passed to the
            // LifecycleMessageCallback constructor, and the new object then replaces it on mH.
            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            Handler.Callback callback = (Handler.Callback) mCallbackField.get(mH);
            mCallbackField.set(mH, new LifecycleMessageCallback(callback));

        } catch (Throwable e) {

        }
    }
}
