package com.uc.base.wa.session;

import app.download8.DownloadTask2;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions the session service flushes, kept for the life of the process, with a simple
 * transaction: rollback restores the list as it was at beginTransaction.
 */
public class SessionStore {
    private static final SessionStore instance = new SessionStore();

    private final ArrayList<DownloadTask2> sessions = new ArrayList<DownloadTask2>();
    private ArrayList<DownloadTask2> saved;
    private long lastFlush;

    private SessionStore() {
    }

    public static SessionStore getInstance() {
        return instance;
    }

    public synchronized List<DownloadTask2> getSessionList() {
        return new ArrayList<DownloadTask2>(sessions);
    }

    public List<DownloadTask2> loadSessions() {
        return getSessionList();
    }

    public synchronized boolean saveAll(List<DownloadTask2> list) {
        if (list == null) {
            return false;
        }
        sessions.clear();
        sessions.addAll(list);
        return true;
    }

    public synchronized void beginTransaction() {
        saved = new ArrayList<DownloadTask2>(sessions);
    }

    public synchronized void endTransaction() {
        saved = null;
    }

    public synchronized boolean inTransaction() {
        return saved != null;
    }

    public synchronized void rollback() {
        if (saved != null) {
            sessions.clear();
            sessions.addAll(saved);
            saved = null;
        }
    }

    public synchronized long getLastFlush() {
        return lastFlush;
    }

    public synchronized void setLastFlush(long time) {
        lastFlush = time;
    }
}
