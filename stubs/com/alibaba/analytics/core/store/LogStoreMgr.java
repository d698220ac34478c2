// Stand-in for the maker's analytics SDK (not served by any registry): the log store. Events are kept in
// memory (the latest 500) and logged; uploading sends nothing. g keeps the self-monitor listeners.
package com.alibaba.analytics.core.store;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogStoreMgr {
    /** The store's self-monitor hub: a(listener) registers a listener. */
    public static final class Monitors {
        private final List<Object> mListeners = new CopyOnWriteArrayList<>();

        public void a(Object listener) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        public List<Object> listeners() {
            return new ArrayList<>(mListeners);
        }
    }

    public static final Monitors g = new Monitors();
    private static final LogStoreMgr INSTANCE = new LogStoreMgr();
    private final ArrayDeque<Object> mEvents = new ArrayDeque<>();

    public static LogStoreMgr g() {
        return INSTANCE;
    }

    public static LogStoreMgr getInstance() {
        return INSTANCE;
    }

    /** Stores an event. */
    public void d(Object event) {
        if (event == null) {
            return;
        }
        synchronized (mEvents) {
            if (mEvents.size() == 500) {
                mEvents.removeFirst();
            }
            mEvents.addLast(event);
        }
        Log.d("LogStoreMgr", "stored " + event);
    }

    public void add(Object event) {
        d(event);
    }

    /** Uploads the stored events now: nothing is sent; the count is logged. */
    public void i() {
        synchronized (mEvents) {
            Log.d("LogStoreMgr", "upload requested for " + mEvents.size() + " events (not sent)");
        }
    }

    public List<Object> getEvents() {
        synchronized (mEvents) {
            return new ArrayList<>(mEvents);
        }
    }
}
