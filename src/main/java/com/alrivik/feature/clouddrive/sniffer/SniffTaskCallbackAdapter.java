/*
 * Pairs a SnifferTaskManager with one task entry; DeepSniffTask casts its callback to this type so
 * it can call finishEntry.
 */
package com.alrivik.feature.clouddrive.sniffer;

public final class SniffTaskCallbackAdapter implements DeepSniffTask.SniffTaskCallback {
    public final SnifferTaskManager manager;
    public final SnifferTaskManager.SniffTaskEntry entryCallback;

    public SniffTaskCallbackAdapter(SnifferTaskManager manager, SnifferTaskManager.SniffTaskEntry entryCallback) {
        this.manager = manager;
        this.entryCallback = entryCallback;
    }
}
