package com.alrivik.files.scan;

import app.filedb.FileQueries;
import app.filedb.FileRecord;

/**
 * Query callback that publishes its stored record to the shared listener hub when the reported
 * result is positive, and does nothing otherwise.
 */
public final class ItemNotifyCallback implements FileQueries.ResultCallback {
    public final FileRecord item;

    public ItemNotifyCallback(FileRecord item) {
        this.item = item;
    }

    @Override
    public final void onResult(int result) {
        if (result > 0) {
            ScanListenerHub.SingletonHolder.getInstance().publishItem(item);
        }
    }
}
