/*
 * Startup task that sets the core devtools artifact coordinates and initializes the JS bridge. It
 * then initializes the web core manager with a StatEventBuffer as its core monitor factory and
 * starts preloading the core.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import app.context2.AppContextHolder;
import com.uc.compass.devtools.extension.CoreDevtools;
import com.alrivik.webcore.JsBridgeSetup;
import com.alrivik.webcore.StatEventBuffer;
import com.alrivik.webcore.WebCoreManager;

public class InitWebCoreManagerTask extends StartUpTask {

    public InitWebCoreManagerTask(int priority) {
        super(priority, "WebCoreManager");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        CoreDevtools.CORE_GAV = "com.uc.browser.module:u4core-7z-release-arm64-v8a:6.9.4.1.250724182554";
        CoreDevtools.CORE_RI_GAV = "com.uc.browser.module:u4core-7z-ri-arm64-v8a:6.9.4.1.250724182725";
        // The bridge is set up before WebCoreManager.init runs.
        JsBridgeSetup.init();
        WebCoreManager.init(AppContextHolder.getAppContext());
        // preloadCore is chained after setCoreMonitorFactory, so the factory is already in place
        // when preloading starts.
        WebCoreManager.getInstance().setCoreMonitorFactory(new StatEventBuffer()).preloadCore();
        return null;
    }
}
