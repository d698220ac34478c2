package app.filescan;

import message.EventDispatcher;

import kotlin.collections.MapsKt;

/**
 * Broadcasts a media-info-changed-end event with an empty payload.
 */
public final class MediaInfoChangedEndTask implements Runnable {
    @Override
    public final void run() {
        EventDispatcher.getInstance().dispatch("FileManager_MediaInfoChangedEnd", MapsKt.emptyMap(), null);
    }
}
