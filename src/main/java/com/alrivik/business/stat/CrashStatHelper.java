/*
 * Records whether the app was last in the foreground or background, in private preferences and in
 * a marker file, so the next launch can report a run that ended without a clean exit.
 * markForeground and markBackground write the state as the app moves. resetState clears it to NIL,
 * and StatAgent.onAppStop calls it through ThreadManager. reportLastState runs on the next start:
 * it sends one crash stat if a non-NIL state remains, then clears it, and sends a second stat if
 * the marker file still exists.
 */
package com.alrivik.business.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.context2.AppContextHolder;
import app.context2.Logger2;

import com.alrivik.config.PathConfig;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.IOException;

import runtime.AppRuntimeState;

/**
 * 通过设置状态的方式来帮助实现 crash 上报
 */
public class CrashStatHelper {

    public enum StateType {
        /**
         * NIL's stat value is null, but it is never sent because reportLastState skips NIL.
         */
        NIL(null),
        FG("fg"),
        BG("bg");

        StateType(String statValue) {
            mStatValue = statValue;
        }

        private String mStatValue;

        public String getStatValue() {
            return mStatValue;
        }
    }

    private static SharedPreferences getPreferences() {
        return AppContextHolder.getAppContext().getSharedPreferences("__cf", Context.MODE_PRIVATE);
    }

    public static void reportLastState() {
        // The stored string is the enum constant's name, such as "FG", not its stat value such as
        // "fg".
        String sLastState = getPreferences().getString("state", StateType.NIL.toString());
        StateType tp;
        try {
            // valueOf throws on any unknown or renamed constant name, which falls back to NIL.
            tp = StateType.valueOf(sLastState);
        } catch (Exception e) {
            Logger2.error("convert " + sLastState + " to StateType fail");
            tp = StateType.NIL;
        }
        if (tp != StateType.NIL) {
            StatAgent.sendImportantStatPairs("crash", "crash", "type", tp.getStatValue(), "first_run", AppRuntimeState.isFirstRun() ? "1" : "0");
            // Clearing the state here stops the same state from being reported again on the
            // following launch.
            getPreferences().edit().putString("state", StateType.NIL.toString()).apply();
        }
        File flagFile = new File(PathConfig.getMainDirectoryFile(), "crash_flag");
        if (flagFile.exists()) {
            StatAgent.sendImportantStatPairs("crash", "crash_f", "type", "fg", "first_run", AppRuntimeState.isFirstRun() ? "1" : "0");
        }
    }

    public static void resetState() {
        getPreferences().edit().putString("state", StateType.NIL.toString()).apply();
    }

    @DebugLog
    public static void markForeground() {
        getPreferences().edit().putString("state", StateType.FG.toString()).apply();
        // add this file when user come into foreground, remove it when user go into background
        File flagFile = new File(PathConfig.getMainDirectoryFile(), "crash_flag");
        if (!flagFile.exists()) {
            try {
                flagFile.createNewFile();
            } catch (IOException e) {
                Log.e("CrashHelper", "create file fail ", e);
            }
        }
    }

    @DebugLog
    public static void markBackground() {
        getPreferences().edit().putString("state", StateType.BG.toString()).apply();
        File flagFile = new File(PathConfig.getMainDirectoryFile(), "crash_flag");
        if (flagFile.exists()) {
            flagFile.delete();
        }
    }

}
