/*
 * Creates the native client for a SyncClient2 through a ClientCreator and hands the returned
 * handle to setNativeHandle, which also runs any request queued before creation.
 */
package com.uc.base.sync;

public final class SyncRunnable implements Runnable {
    public final SyncClient2 client;
    public final SyncSdk.ClientCreator operation;

    public SyncRunnable(SyncClient2 client, SyncSdk.ClientCreator operation) {
        this.client = client;
        this.operation = operation;
    }

    @Override
    public final void run() {
        SyncSdk.ClientCreator operation = this.operation;
        SyncClient2 client = this.client;
        client.setNativeHandle(operation.create(client));
    }
}
