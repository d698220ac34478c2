/*
 * Sorts the bundle list in place with PreferredOrderComparator, so bundles in the downloader's
 * preferred list come first.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.pars.api.Pars;

import java.util.Collections;
import java.util.List;

public final class DefaultBundleSorter implements Pars.Sorter {
    @Override
    public final void sort(List list) {
        Collections.sort(list, new PreferredOrderComparator());
    }
}
