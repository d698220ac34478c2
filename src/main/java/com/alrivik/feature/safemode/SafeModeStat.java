/*
 * Reports a safe-mode event carrying the crash level to StatAgent, initialising StatAgent on the
 * first call. Any Exception is caught and dropped, so reporting never throws one to the caller.
 */
package com.alrivik.feature.safemode;

import android.app.Application;
import android.content.Context;

import com.alrivik.business.stat.StatAgent;

import app.context2.AppContextHolder;

import java.util.HashMap;

public class SafeModeStat {
    /**
     * Set before init is attempted, so an init that throws is not retried on later calls.
     */
    private static volatile boolean mHasInit = false;

    public static void stat(Context context, int level) {
        try {
            if (!mHasInit) {
                mHasInit = true;
                StatAgent.init((Application) AppContextHolder.getApplicationContext(), true);
            }

            HashMap<String, String> args = new HashMap<>();
            args.put("crash_level", "" + level);
            StatAgent.onEvent("", 19999, "safe_mode", "safe_mode_stat", "", "", args);
        } catch (Exception e) {
        }
    }
}
