/*
 * Startup task that sets up the JS bridge and starts loading the web core on a ThreadManager
 * thread, then publishes completion through RuntimeSettings. execute returns at once. The posted
 * work records the finish flags, asks StartupCallback whether startup is complete, and marks the
 * benchmark stage.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.StartUpBenchmark;
import com.alrivik.startup.StartupCallback;
import com.alrivik.webcore.JsBridgeSetup;
import com.alrivik.webcore.WebCoreManager;

import com.uc.util.base.thread.ThreadManager;

public class InitWebCoreTask extends StartUpTask {

    public InitWebCoreTask(int priority) {
        super(priority, "WebCore");
    }

    private static final String TAG = "WebCore";

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        String tag = "iwc";
        ThreadManager.post(() -> {
            try {
                // preInit runs before getInstance().init(), so the bridge is prepared before its
                // singleton initializes.
                JsBridgeSetup.preInit();
                JsBridgeSetup.getInstance().init();
                // Loads the web core (here the platform WebView's engine); its listeners hear when it is ready.
                WebCoreManager.getInstance().startLoading();
            } catch (Throwable e) {
                // Failures are logged and reported rather than rethrown, so the steps after the
                // catch still run.
                Log.e(TAG, "InitWebCoreTask execute: ", e);
                StartupCallback.reportWebCoreInitError(e);
                RuntimeSettings.sInitWebCoreState = 0;
            }
            // These steps run on success and failure alike, so the startup completion check is
            // never left waiting on this task.
            RuntimeSettings.isInitWebCoreFinish = true;
            RuntimeSettings.sInitWebCoreState = 2;
            StartupCallback.checkStartupComplete();
            StartUpBenchmark.markStage(tag);
        });
        return null;
    }
}
