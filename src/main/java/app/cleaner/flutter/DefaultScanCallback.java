/*
 * Turns each scanned row into an image MediaItem of type 0, returning null for invalid rows. On a
 * finished batch it loads the list into the shared scanManager's image scanner before reporting
 * image results.
 */
package app.cleaner.flutter;

import app.mediafile.MediaItem;

import java.util.List;
import java.util.Map;

import app.cleaner2.ItemConverter;

class DefaultScanCallback implements ItemConverter {
    DefaultScanCallback(MediaChannelHandler handler) {}

    @Override
    public Object convert(Map data) {
        MediaItem mediaItem = MediaItem.fromMap(data, 0);
        if (!mediaItem.isValid()) {
            return null;
        }

        return mediaItem;
    }

    @Override
    public void submitBatch(List list) {
        MediaChannelHandler.scanManager.initImageScanner(list);
        MediaChannelHandler.scanManager.reportImageResults();
    }
}
