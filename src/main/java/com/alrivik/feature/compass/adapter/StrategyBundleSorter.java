/*
 * Sorts Pars bundle items in place with ParsManager.compareBundles, passing it the preferred
 * downloader bundle list.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.pars.api.Pars;

import java.util.Collections;
import java.util.List;

import bandwidth.BandwidthManager;

public final class StrategyBundleSorter implements Pars.Sorter {
    public final ParsManager parsManager;

    public StrategyBundleSorter(ParsManager parsManager) {
        this.parsManager = parsManager;
    }

    @Override
    public final void sort(List list) {
        ParsManager parsManager = this.parsManager;
        // Null or empty lists are left alone; the preferred list is read once here, so every
        // comparison in one sort sees the same list.
        if (list != null && !list.isEmpty()) {
            list.toString();
            List preferredBundles = BandwidthManager.getJniDownloaderBundles();
            Collections.sort(list, (first, second) -> ParsManager.compareBundles(parsManager, preferredBundles, (Pars.SortItem) first, (Pars.SortItem) second));
            list.toString();
        }
    }
}
