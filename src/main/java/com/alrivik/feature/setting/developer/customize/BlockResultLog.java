package com.alrivik.feature.setting.developer.customize;

import android.util.Log;

import app.entryblock.ZenvaDexEntryManager;

import java.util.ArrayDeque;

/**
 * Debug log of entry-block match results: each result goes to logcat and the latest
 * {@link #MAX_RECORDS} are kept in memory for the developer settings.
 */
public final class BlockResultLog {

    public static final BlockResultLog instance = new BlockResultLog();

    static final int MAX_RECORDS = 50;

    private final ArrayDeque<String> records = new ArrayDeque<>();

    private BlockResultLog() {
    }

    public synchronized void record(ZenvaDexEntryManager.MatchResult result) {
        if (result == null) {
            return;
        }
        String line = System.currentTimeMillis() + " " + result;
        Log.d("BlockResultLog", line);
        if (records.size() >= MAX_RECORDS) {
            records.pollFirst();
        }
        records.addLast(line);
    }
}
