/*
 * Startup task that asks QuarkKitLoader to load its library, passing a callback for success and
 * failure, and returns without waiting for either.
 */
package com.alrivik.startup.task;

import android.util.Log;

import androidx.annotation.Nullable;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import translate.QuarkKitLoader;

public class InitLoadQuarkitTask extends StartUpTask {

    private static final String TAG = "InitLoadQuarkitTask";

    public InitLoadQuarkitTask(int id) {
        super(id, "InitLoadQuarkit");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        long taskStartTime = System.currentTimeMillis();

        // The outcome arrives only through the callback, so this task can finish before the
        // library is loaded; on failure the message may be null.
        QuarkKitLoader.loadLibrary(new DynamicLibLoader.LoadCallback() {
            @Override
            public void onLoadSuccess() {
                long taskEndTime = System.currentTimeMillis();
            }

            @Override
            public void onLoadFail(@Nullable String msg) {
                long taskEndTime = System.currentTimeMillis();
            }
        });
        return null;
    }
}
