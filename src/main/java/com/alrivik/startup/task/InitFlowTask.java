/*
 * Main-thread startup task that sets up DBFlow. It builds a FlowConfig on the application, adds a
 * database config for BookmarkDatabase that uses DBFlow's direct model notifier, initialises
 * FlowManager with the result, and then marks the "if" benchmark point.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.MainThreadTask;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkDatabase;
import com.alrivik.startup.StartUpBenchmark;
import com.alrivik.util.AppBootstrap;

public class InitFlowTask extends MainThreadTask {

    public InitFlowTask(int id) {
        super(id, "Flow");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        FlowConfig.Builder builder = new FlowConfig.Builder(AppBootstrap.getApplication());
        DatabaseConfig.Builder databaseConfigBuilder = new DatabaseConfig.Builder(BookmarkDatabase.class);
        // With DirectModelNotifier, DBFlow delivers model change callbacks for this database
        // straight to registered listeners instead of through content-provider URIs.
        databaseConfigBuilder.modelNotifier(com.raizlabs.android.dbflow.runtime.DirectModelNotifier.get());
        DatabaseConfig databaseConfig = databaseConfigBuilder.build();
        builder.addDatabaseConfig(databaseConfig);
        // FlowManager has to be initialised before DBFlow database access, and the benchmark mark
        // placed after it times the finished setup.
        FlowManager.init(builder.build());
        StartUpBenchmark.mark("if");
        return null;
    }



}
