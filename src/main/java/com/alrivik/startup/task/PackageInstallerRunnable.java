/*
 * Runnable that holds a context and an intent captured at construction and passes both to
 * PackageInstallerMonitor.onPackageAdded when run. This lets the call be deferred or moved to
 * another thread.
 */
package com.alrivik.startup.task;

import android.content.Context;
import android.content.Intent;

import com.alrivik.feature.ablt.PackageInstallerMonitor;

public final class PackageInstallerRunnable implements Runnable {

    public final Context context;
    public final Intent intent;

    public PackageInstallerRunnable(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        PackageInstallerMonitor.onPackageAdded(context, intent);
    }
}
