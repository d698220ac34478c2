/*
 * Bundle config provider for UCacheBundleManager that answers getBundles by calling a static
 * helper on InitUCacheTask with the task instance that created it.
 */
package com.alrivik.startup.task;

import com.uc.ucache.bundlemanager.UCacheBundleManager;

import java.util.List;

public final class BundleListProvider implements UCacheBundleManager.BundleConfigProvider {

    public final InitUCacheTask owner;

    public BundleListProvider(InitUCacheTask owner) {
        this.owner = owner;
    }

    @Override
    public final List getBundles() {
        return InitUCacheTask.runGetUCacheTopNListFromCMS(owner);
    }
}
