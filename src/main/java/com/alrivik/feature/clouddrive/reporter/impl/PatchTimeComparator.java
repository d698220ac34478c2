/*
 * Sorts CacheEntry objects newest first by lastModified: an entry at 200 comes before one at 100
 * because the difference of 100 is positive and returns -1.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import java.util.Comparator;

public final class PatchTimeComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        long diff = ((ZenleViaPatchHandler.CacheEntry)o).lastModified - ((ZenleViaPatchHandler.CacheEntry)o1).lastModified;
        return diff > 0L ? -1 : (diff == 0L ? 0 : 1);
    }
}
