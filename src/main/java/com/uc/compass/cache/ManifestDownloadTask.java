package com.uc.compass.cache;

import com.uc.pars.bundle.PackageInfo;

/**
 * Runnable that forwards a manifest-download event for one package to the listener reached through
 * the held ParsService.
 */
public final class ManifestDownloadTask implements Runnable {
    public final ParsService parsService;
    public final PackageInfo packageInfo;

    public ManifestDownloadTask(ParsService parsService$1, PackageInfo packageInfo) {
        this.parsService = parsService$1;
        this.packageInfo = packageInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.parsService.manifestNotifier.onManifestDownload(this.packageInfo);
    }
}
