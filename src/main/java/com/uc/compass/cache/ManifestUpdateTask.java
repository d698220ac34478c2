package com.uc.compass.cache;

import com.uc.pars.bundle.PackageInfo;

/**
 * Runnable that forwards a manifest-update event for one package to the listener reached through
 * the held ParsService.
 */
public final class ManifestUpdateTask implements Runnable {
    public final ParsService parsService;
    public final PackageInfo packageInfo;

    public ManifestUpdateTask(ParsService parsService$1, PackageInfo packageInfo) {
        this.parsService = parsService$1;
        this.packageInfo = packageInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.parsService.manifestNotifier.onManifestUpdate(this.packageInfo);
    }
}
