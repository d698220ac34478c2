/*
 * Process-wide hub that fans scan events out to registered ScanListeners. pause and resume keep a
 * counter so begin goes out only on the first resume and end only when matching pauses bring it
 * back to zero. Every delivery is posted through TaskRunner2 and walks a copy of the listener
 * list, so listeners may be added or removed while callbacks run.
 */
package com.alrivik.files.scan;

import app.filedb.FileRecord;
import app.filescan2.ScanListener;
import com.alrivik.files.util.TaskRunner2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanListenerHub {
    private final AtomicInteger refCount;
    static class SingletonHolder {
        private static final ScanListenerHub instance = new ScanListenerHub();

        static ScanListenerHub getInstance() {
            return instance;
        }
    }

    public static ScanListenerHub getInstance() {
        return ScanListenerHub.SingletonHolder.getInstance();
    }

    private final List<ScanListener> listeners;
    private boolean paused;
    private ScanListenerHub() {
        this.refCount = new AtomicInteger(0);
        this.listeners = new ArrayList<>();
        this.paused = false;
    }

    public synchronized void pause() {
        // e.g. resume, resume, pause leaves the count at 1 and sends no end; the second pause
        // reaches 0 and sends it.
        if (this.refCount.decrementAndGet() == 0) {
            paused = true;
            TaskRunner2.post(0, ()->{
                List<ScanListener> cpList = new ArrayList<>(this.listeners);
                for (ScanListener sl : cpList) {
                    sl.end();
                }
            });
        }
    }

    public synchronized void resume() {
        // getAndIncrement returns the old value, so only the call moving the count from 0 to 1
        // sends begin.
        if (this.refCount.getAndIncrement() == 0) {
            paused = false;
            TaskRunner2.post(0, ()->{
                List<ScanListener> cpList = new ArrayList<>(this.listeners);
                for (ScanListener sl : cpList) {
                    sl.begin();
                }
            });
        }
    }

    public synchronized void addListener(ScanListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    /**
     * The record is wrapped in a one-element list because listeners receive lists.
     */
    public synchronized void publishItem(FileRecord item) {
        final List<FileRecord> filRecordList = new ArrayList<>();
        filRecordList.add(item);
        TaskRunner2.post(0, ()->{
            List<ScanListener> cpList = new ArrayList<>(this.listeners);
            for (ScanListener sl : cpList) {
                sl.publish(filRecordList);
            }
        });
    }

    /**
     * Listeners whose accept returns false get the list through publish instead; those that accept
     * it get nothing more.
     */
    public static void dispatchResult(ScanListenerHub that, boolean publish, List list) {
        List<ScanListener> cpList = new ArrayList<>(that.listeners);
        for (ScanListener sl : cpList) {
            if (!sl.accept(publish, list)) {
                sl.publish(list);
            }
        }
    }
    public synchronized void removeListener(ScanListener listener) {
        this.listeners.remove(listener);
    }
}
