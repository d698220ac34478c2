/*
 * Startup task that logs its class name and calls init on the JavascriptInjection singleton,
 * returning no result to the launcher.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.webwindow.injection.JavascriptInjection;

public class InitJavascriptInjectionTask extends StartUpTask {

    public InitJavascriptInjectionTask(int id) {
        super(id, "JavascriptInjection");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        JavascriptInjection.getInstance().init();
        return null;
    }
}
