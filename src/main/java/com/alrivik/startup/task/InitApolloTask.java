/*
 * Calls ApolloInitializer from the video feature with the Application taken from AppBootstrap, on
 * whichever thread the launcher runs this task.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.util.AppBootstrap;

public class InitApolloTask extends StartUpTask {
    public InitApolloTask(int id) {
        super(id, "InitApollo");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        ApolloInitializer.init(AppBootstrap.getApplication());
        return null;
    }
}
