/*
 * Receives a ready cached ad together with a callback through which a container ViewGroup is
 * handed over once it is ready.
 */
package com.belnotec.adversdk.export;

import android.view.ViewGroup;

import adcachebase.AdCacheItem;

public interface AdEventListener {

    public interface ContainerCallback {
        void onContainerReady(ViewGroup viewGroup);
    }

    void onAdReady(ContainerCallback callback, AdCacheItem cacheItem);
}
