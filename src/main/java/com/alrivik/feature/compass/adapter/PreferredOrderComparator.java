/*
 * Orders bundle entries by their position in BandwidthManager's downloader bundle list, reading
 * that list again on every comparison.
 */
package com.alrivik.feature.compass.adapter;

import java.util.ArrayList;
import java.util.Comparator;

import bandwidth.BandwidthManager;

// Items in the preferred list come first, in list order; all others keep their relative order.
public final class PreferredOrderComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // A null list makes every pair compare equal. With list [x, y], compare(y, x) is 1 minus
        // 0, so x goes first; compare(x, z) is -1 when z is not in the list.
        if (BandwidthManager.getJniDownloaderBundles() != null) {
            if (((ArrayList) BandwidthManager.getJniDownloaderBundles()).contains(first) && ((ArrayList) BandwidthManager.getJniDownloaderBundles()).contains(second)) {
                return ((ArrayList) BandwidthManager.getJniDownloaderBundles()).indexOf(first) - ((ArrayList) BandwidthManager.getJniDownloaderBundles()).indexOf(second);
            }
            if (((ArrayList) BandwidthManager.getJniDownloaderBundles()).contains(first)) {
                return -1;
            }
            if (((ArrayList) BandwidthManager.getJniDownloaderBundles()).contains(second)) {
                return 1;
            }
        }
        return 0;
    }
}
