// Stand-in for the maker's exception reporter (not served by any registry): logs each exception it is given
// and keeps the most recent ones in memory; it sends nothing anywhere.
package com.uc.util.base.assistant;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class ExceptionReporter {
    private static final int KEEP = 50;
    private static final ArrayDeque<Throwable> sRecent = new ArrayDeque<>();

    public static void report(Throwable t) {
        if (t == null) {
            return;
        }
        Log.w("ExceptionReporter", "reported", t);
        synchronized (sRecent) {
            if (sRecent.size() == KEEP) {
                sRecent.removeFirst();
            }
            sRecent.addLast(t);
        }
    }

    /** The exceptions reported lately, oldest first. */
    public static List<Throwable> getRecent() {
        synchronized (sRecent) {
            return new ArrayList<>(sRecent);
        }
    }
}
