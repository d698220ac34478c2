/*
 * Query callback that, on a positive result, sends a file-added message carrying the tag and then
 * publishes the stored record to hub listeners; a zero or negative result does nothing.
 */
package com.alrivik.files.scan;

import app.filedb.FileQueries;
import app.filedb.FileRecord;
import event.EventDispatcher2;
import event.NotificationIds;

public final class EventItemCallback implements FileQueries.ResultCallback {
    public final String tag;
    public final FileRecord item;

    public EventItemCallback(String tag, FileRecord item) {
        this.tag = tag;
        this.item = item;
    }

    @Override
    public final void onResult(int result) {
        if (result > 0) {
            EventDispatcher2.getInstance().sendMessage(NotificationIds.FILE_ADDED, 0, 0, tag);
            ScanListenerHub.SingletonHolder.getInstance().publishItem(item);
        }
    }
}
