/*
 * Wraps a native sync client known by a handle, sending list and sync requests through
 * USyncClientJni and passing results to a settable handler. While the handle is zero, size queries
 * return fixed fallbacks and one request can wait as a pending task, which setNativeHandle runs
 * once the handle arrives.
 */
package com.uc.base.sync;

import java.util.List;

public class SyncClient2 implements SyncClient, SyncHandler {
    private long nativeHandle = 0;
    private SyncServerProvider serverProvider;
    private SyncHandler handler;
    /**
     * Set only while the handle is zero; cleared by setNativeHandle after it runs.
     */
    private PendingTask pendingTask;

    SyncClient2(SyncServerProvider serverProvider) {
        this.serverProvider = serverProvider;
    }

    // Runs the task at once if the native client exists; otherwise queues it.
    // Only one task can wait, so a second one fails.
    private boolean runWhenReady(PendingTask task) {
        boolean failed = false;
        long handle = 0;
        synchronized (this) {
            // The handle is read under the lock, but a ready task runs after the lock is released.
            handle = nativeHandle;
            if (nativeHandle == 0) {
                if (pendingTask != null) {
                    failed = true;
                } else {
                    pendingTask = task;
                }
            }
        }
        // Yields the task's own result when run now; when queued, true, and false only if a task
        // was already waiting.
        return handle != 0 ? task.run() : !failed;
    }

    @Override
    public void onListResult(ListResult listResult) {
        // Read once so a concurrent setHandler cannot change it between the null check and the
        // call.
        SyncHandler handler = this.handler;
        if (handler != null) {
            handler.onListResult(listResult);
        }
    }

    @Override
    public void onSyncResult(SyncResult result) {
        SyncHandler handler = this.handler;
        if (handler != null) {
            handler.onSyncResult(result);
        }
    }

    public int getItemDataContentSize() {
        long handle = nativeHandle;
        if (handle == 0) {
            // Fixed fallback used until the native client exists.
            return 32 * 1024;
        }
        return USyncClientJni.nativeGetItemDataContentSize(handle);
    }

    public int getSyncItemSize() {
        long handle = nativeHandle;
        if (handle == 0) {
            return 100;
        }
        return USyncClientJni.nativeGetSyncItemSize(handle);
    }

    public SyncRequest newRequest(KeyValueCallback callback) {
        return new KeyValueRequest(this, callback);
    }

    USyncKeyValueRequestJni createKeyValueRequest() {
        return USyncClientJni.nativeCreateKeyValueRequest(nativeHandle);
    }

    SyncServerProvider getServerProvider() {
        return serverProvider;
    }

    private interface PendingTask {
        boolean run();
    }

    public void setHandler(SyncHandler handler) {
        this.handler = handler;
    }

    public boolean startList() {
        return runWhenReady(() -> {
            return nativeList(SyncClient2.this);
        });
    }

    public boolean startSync(final List<SyncItem> items) {
        return runWhenReady(() -> {
            return nativeSync(SyncClient2.this, items);
        });
    }

    public static boolean nativeSync(SyncClient2 client, List<SyncItem> items) {
        SyncItem[] array = items.toArray(new SyncItem[items.size()]);
        return USyncClientJni.nativeSync(client.nativeHandle, array);
    }

    public static boolean nativeList(SyncClient2 client) {
        return USyncClientJni.nativeList(client.nativeHandle);
    }

    void setNativeHandle(long handle) {
        synchronized (this) {
            // Stored before the pending task runs, since that task reads nativeHandle; the
            // deferred run's result is discarded.
            nativeHandle = handle;
            PendingTask task = pendingTask;
            if (task != null) {
                task.run();
                pendingTask = null;
            }
        }
    }
}
