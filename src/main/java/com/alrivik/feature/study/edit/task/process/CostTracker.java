/*
 * Records durations under string keys and keeps, for each key, a call count and a running average.
 * All four methods lock the tracker, and getKeys returns the keys in first-recorded order.
 */
package com.alrivik.feature.study.edit.task.process;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class CostTracker {

    private static class CostEntry {
        private int count;
        private double average;
    }

    private final LinkedHashMap<String, CostEntry> entries = new LinkedHashMap<>();

    public synchronized void record(String key, long durationInMs) {
        CostEntry entry = entries.get(key);
        if (entry == null) {
            entry = new CostEntry();
            entries.put(key, entry);
        }
        entry.count += 1;
        // Incremental mean, new = d/n + old*(n-1)/n, so no list of samples is kept; recording 100
        // then 200 gives 100, then 200/2 + 100*1/2 = 150.
        entry.average = durationInMs / (double) entry.count + entry.average * ((double) (entry.count - 1) / (double) entry.count);
    }

    public synchronized double getAverage(String key) {
        CostEntry entry = entries.get(key);
        // An unknown key gives -1 here and in getCount.
        return entry != null ? entry.average : -1;
    }

    public synchronized int getCount(String key) {
        CostEntry entry = entries.get(key);
        return entry != null ? entry.count : -1;
    }

    /**
     * Returns a copy of the map's keys, taken under the lock.
     */
    public synchronized Set<String> getKeys() {
        return new LinkedHashSet<>(entries.keySet());
    }
}
