package com.uc.compass.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.lifecycle.ICompassLifecycleListener;

/**
 * Base of the compass containers (page container, panel, widget): holds the app worker a manifest
 * asks for, and turns the lifecycle calls of its host into the container's onCreate, onResume,
 * onPause and onDestroy.
 */
public abstract class AbstractCompassContainer implements WebCompass.IContainer, ICompassLifecycleListener {

    /** The manifest's app worker once launchWorker has created it; null otherwise. */
    protected IAppWorkerService.IAppWorker appWorker;

    private final WebCompass.ILifecycle hostLifecycle = new WebCompass.ILifecycle() {
        @Override
        public void performCreate() {
            onCreate();
        }

        @Override
        public void performStart() {
        }

        @Override
        public void performResume() {
            onResume();
        }

        @Override
        public void performPause() {
            onPause();
        }

        @Override
        public void performStop() {
        }

        @Override
        public void performDestroy() {
            onDestroy();
        }
    };

    @NonNull
    @Override
    public WebCompass.ILifecycle getLifecycle() {
        return hostLifecycle;
    }

    /** Creates the app worker named appName, binds it to this container and runs its source. */
    protected void launchWorker(Context context, Manifest.AppWorker appWorkerInfo, String appName) {
        new AppWorkerStartTask(this, appName, context, appWorkerInfo).run();
    }
}
