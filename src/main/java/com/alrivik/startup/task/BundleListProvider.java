package com.alrivik.startup.task;

import com.uc.ucache.bundlemanager.UCacheBundleManager;

import java.util.List;

/**
 * Supplies the UCache bundle list from CMS, using the outer task held by the owner.
 */
public final class BundleListProvider implements UCacheBundleManager.BundleListCallback {

    public final InitUCacheTask$1 owner;

    public BundleListProvider(InitUCacheTask$1 owner) {
        this.owner = owner;
    }

    @Override
    public final List getBundles() {
        return InitUCacheTask.runGetUCacheTopNListFromCMS(owner.outer);
    }
}
