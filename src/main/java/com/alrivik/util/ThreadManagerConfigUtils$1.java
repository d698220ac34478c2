/*
 * Logs a thread error and, in official releases, occasionally uploads its stack trace as a custom
 * crash log.
 */
package com.alrivik.util;

import android.util.Log;

import app.context2.Logger2;
import com.uc.crashsdk.export.CustomLogInfo;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.config.ReleaseConfig;
import window.switchlog.CrashLogBuilder;
import math.random.RandomRange;

class ThreadManagerConfigUtils$1 implements Runnable {
    final Throwable error;

    ThreadManagerConfigUtils$1(Throwable throwable) {
        this.error = throwable;
    }
    
    @Override
    public void run() {
        Logger2.logError(this.error.getMessage(), this.error);
        // Upload happens only in official releases and only when the random draw returns exactly
        // 2, so most errors are logged but not uploaded.
        if (ReleaseConfig.isOfficialRelease() && RandomRange.randomInt(1, 11) == 2) {
            CrashLogBuilder builder = new CrashLogBuilder("thread_err");
            builder.appendContent(Log.getStackTraceString(this.error));
            builder.setUploadNow(true);
            CustomLogInfo info = builder.build();
            // When the crash API is unavailable, the upload is skipped silently.
            if (CrashSDKWrapper.getCrashApiNullable() != null) {
                CrashSDKWrapper.getCrashApiNullable().generateCustomLog(info);
            }
        }
    }

}
