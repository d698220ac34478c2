package app.cache.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Event log of the offline bundle cache: bundle access, downloads, upgrades, state changes, data
 * prefetch requests and their results, and warnings. Lines are collected and written to the platform log
 * on {@link #flush()}, or once enough have piled up.
 */
public final class BundleEventLogger {
    private static final String TAG = "BundleEvent";
    private static final int MAX_PENDING = 50;
    private static final List<String> pending = new ArrayList<>();

    private BundleEventLogger() {
    }

    private static void add(String line) {
        boolean full;
        synchronized (pending) {
            pending.add(line);
            full = pending.size() >= MAX_PENDING;
        }
        if (full) {
            flush();
        }
    }

    /** Writes the collected lines to the platform log and forgets them. */
    public static void flush() {
        List<String> lines;
        synchronized (pending) {
            lines = new ArrayList<>(pending);
            pending.clear();
        }
        for (String line : lines) {
            Log.i(TAG, line);
        }
    }

    public static void recordAccess(Object bundle, String url) {
        add("access bundle=" + bundle + " url=" + url);
    }

    public static void logRequest(String url) {
        add("prefetch request url=" + url);
    }

    public static void logPrefetch(String url) {
        add("prefetch url=" + url);
    }

    /** @param type 0 for a request answered at once, 1 for a finished prefetch task */
    public static void logResult(int type, String url, Object response, long costTime) {
        add("prefetch result type=" + type + " url=" + url + " cost=" + costTime + " response=" + response);
    }

    public static void onDownloadStart(Object task) {
        add("download start " + task);
    }

    public static void onDownloadFinish(Object task, Object response) {
        add("download finish " + task + " response=" + response);
    }

    public static void logUpgradeResult(Object task) {
        add("upgrade result " + task);
    }

    public static void logState(Object bundleInfo) {
        add("state " + bundleInfo);
    }

    public static void logWarning(String bundleName, String message) {
        Log.w(TAG, bundleName + ": " + message);
        add("warning " + bundleName + ": " + message);
    }
}
