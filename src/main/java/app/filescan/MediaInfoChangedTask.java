package app.filescan;

import message.EventDispatcher;

import kotlin.collections.MapsKt;

/**
 * Broadcasts a media-info-changed event with an empty payload.
 */
public final class MediaInfoChangedTask implements Runnable {
    @Override
    public final void run() {
        EventDispatcher.getInstance().dispatch("FileManager_MediaInfoChanged", MapsKt.emptyMap(), null);
    }
}
