/*
 * Startup task that records, once, the time at which the user is first found to be new, and
 * exposes that time. When a positive time is already stored it returns at once; otherwise it calls
 * SKSignInHelper.checkIsNu, and only a TRUE result stores the current time.
 */
package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.study.userop.SKSignInHelper;

import app.prefs2.SharedPrefs;

public class InitNuStatusTask extends StartUpTask {
    private static final String NU_FIRST_LOGIN_TIME_KEY = "sp_key_nu_first_login";

    public InitNuStatusTask(int id) {
        super(id, "InitNuStatusTask");
    }

    @Override
    public Void execute() {
        if (SharedPrefs.getLong(NU_FIRST_LOGIN_TIME_KEY, 0) > 0) {
            return null;
        }
        SKSignInHelper.checkIsNu(value -> {
            if (value == Boolean.TRUE) {
                SharedPrefs.putLong(NU_FIRST_LOGIN_TIME_KEY, System.currentTimeMillis());
            }
        });

        return null;
    }

    /**
     * Returns 0 until a new-user check has succeeded and stored a time.
     */
    public static long getNuFirstLoginTime() {
        return SharedPrefs.getLong(NU_FIRST_LOGIN_TIME_KEY, 0);
    }
}
