package com.alrivik.usbextend.db;

import app.context2.AppContextHolder;
import storage.RefCounterMarker;
import storage.UsbFileDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseRefCounter {
    /**
     * Counts active users; the database is opened on the 0 to 1 transition and closed on 1 to 0.
     */
    private AtomicInteger refCount = new AtomicInteger();
    private FileInfoDBController controller;

    DatabaseRefCounter(RefCounterMarker marker) {
    }

    /**
     * An extra release drops the count below zero, and a later acquire then will not reopen.
     */
    public synchronized void release() {
        if (this.refCount.decrementAndGet() == 0) {
            this.controller.closeDatabase();
        }
    }

    public synchronized UsbFileDatabase acquire() {
        // A fresh controller is built each time the count leaves zero, so references from an
        // earlier cycle point to a closed database.
        if (this.refCount.getAndIncrement() == 0) {
            this.controller = new FileInfoDBController(AppContextHolder.getContext());
        }
        return this.controller;
    }

    static class InstanceHolder {
        private static final DatabaseRefCounter INSTANCE = new DatabaseRefCounter(null);

        static DatabaseRefCounter getInstance() {
            return INSTANCE;
        }
    }
}
