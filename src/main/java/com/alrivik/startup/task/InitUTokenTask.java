/*
 * Startup task that initializes the share-code parser singleton and returns null.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

import app.tokendialog.ShareCodeParser;

public class InitUTokenTask extends StartUpTask {
    public InitUTokenTask(int priority) {
        super(priority, "InitUTokenTask");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        ShareCodeParser.getInstance().init();
        return null;
    }
}
