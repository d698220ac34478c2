package com.alrivik.feature.crashrecovery;

import android.content.Context;

import com.alrivik.main.ExitManager;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;

/**
 * Remembers how the previous run ended. Each run is stored as running when this manager is first used; a normal
 * exit (recordExit) or a crash (refresh, from the crash reporter's callback) then overwrites that. A launch whose
 * previous run crashed is a recovery launch, and it restores the pages of that run.
 */
public final class CrashRecoveryManager {

    private static final String SP_NAME = "crash_recovery";
    private static final String KEY_LAST_RUN = "last_run_state";

    private static final int STATE_NONE = -1;
    private static final int STATE_RUNNING = 0;
    private static final int STATE_CRASHED = 2;

    private static final int RECOVERY_NONE = 0;
    private static final int RECOVERY_CRASH = 1;

    private final int recoveryType;

    private CrashRecoveryManager() {
        int lastState = STATE_NONE;
        Context context = AppContextHolder.getContext();
        if (context != null) {
            lastState = PrefsUtil.getIntIn(context, SP_NAME, KEY_LAST_RUN, STATE_NONE);
            PrefsUtil.putIntIn(context, SP_NAME, KEY_LAST_RUN, STATE_RUNNING);
        }
        recoveryType = lastState == STATE_CRASHED ? RECOVERY_CRASH : RECOVERY_NONE;
    }

    private static final class Holder {
        private static final CrashRecoveryManager INSTANCE = new CrashRecoveryManager();
    }

    public static CrashRecoveryManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Whether this launch follows a crash of the previous run. */
    public boolean isRecovering() {
        return recoveryType != RECOVERY_NONE;
    }

    /** Whether this launch restores the pages of the previous run. */
    public boolean isRestorePage() {
        return isRecovering();
    }

    /** "1" when this launch follows a crash, otherwise "0". */
    public String getRecoveryType() {
        return String.valueOf(recoveryType);
    }

    /** The run is crashing: the next launch is a recovery launch. */
    public void refresh() {
        putState(STATE_CRASHED);
    }

    /** The run ends normally with the given exit type, so the next launch restores nothing. */
    public void recordExit(int exitType, ExitManager exitManager) {
        putState(exitType);
    }

    private static void putState(int state) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            PrefsUtil.putIntIn(context, SP_NAME, KEY_LAST_RUN, state);
        }
    }
}
