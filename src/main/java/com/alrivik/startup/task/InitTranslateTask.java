/*
 * Startup task that initializes the translation SDK with a DefaultTranslator and an HttpClient2,
 * both created new on each execute call.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.translate.TranslateSdk;

import app.http2.DefaultTranslator;
import app.http2.HttpClient2;

public class InitTranslateTask extends StartUpTask {

    public InitTranslateTask(int priority) {
        super(priority, "Translate");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        TranslateSdk.init(new DefaultTranslator(), new HttpClient2());
        return null;
    }
}
