package com.uc.compass.cache;

import com.uc.pars.bundle.PackageInfo;

/**
 * Runnable that forwards a failed manifest download of one package, with the Pars error code, to
 * the manifest listeners of the held ParsService.
 */
public final class ManifestDownloadErrorTask implements Runnable {
    public final ParsService parsService;
    public final PackageInfo packageInfo;
    public final int error;

    public ManifestDownloadErrorTask(ParsService parsService, PackageInfo packageInfo, int error) {
        this.parsService = parsService;
        this.packageInfo = packageInfo;
        this.error = error;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.parsService.manifestNotifier.onManifestDownloadError(this.packageInfo, this.error);
    }
}
