/*
 * Adapts a Pars package callback into a prefetch callback. Whenever bundle info arrives, it
 * reports success with task id 0.
 */
package com.uc.compass.cache;

import com.uc.compass.export.module.IResourceService;
import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;

import java.util.Objects;

public final class PackageInfoCallback implements Pars.ParsPackageCallback {
    public final IResourceService.IPrefetchCallback callback;

    public PackageInfoCallback(IResourceService.IPrefetchCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onGetBundleInfo(PackageInfo pkg, Pars.ParsPackageCallback.CacheType cacheType) {
        if (pkg != null)
            pkg.toString();
        Objects.toString(cacheType);
        // Success is reported whatever the package or cache type, including a null package.
        if (this.callback != null) {
            this.callback.onSuccess(0);
        }
    }
}
