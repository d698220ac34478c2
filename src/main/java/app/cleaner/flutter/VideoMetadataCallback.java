/*
 * Converts scanned rows into video MediaItems of type 1, filling a missing width or height from
 * the file through one shared MediaMetadataRetriever. When the batch is done, submitBatch hands
 * the list to the scanManager's video scanner, releases the retriever and then reports video
 * results. Because of that release, convert must not be called after submitBatch.
 */
package app.cleaner.flutter;

import android.media.MediaMetadataRetriever;

import app.mediafile.MediaItem;

import java.util.List;
import java.util.Map;

import app.cleaner2.ItemConverter;

class VideoMetadataCallback implements ItemConverter {
    final MediaMetadataRetriever retriever;

    VideoMetadataCallback(MediaMetadataRetriever retriever) {
        this(null, retriever);
    }

    VideoMetadataCallback(MediaChannelHandler handler, MediaMetadataRetriever retriever) {
        this.retriever = retriever;
    }

    @Override
    public Object convert(Map data) {
        MediaMetadataRetriever retriever = this.retriever;
        MediaItem mediaItem = MediaItem.fromMap(data, 1);
        // If a metadata value is missing, Integer.valueOf throws and the catch leaves that
        // dimension at -1. Width may already be set when height fails, and isValid then decides
        // whether the item is kept.
        if (mediaItem.width == -1 || mediaItem.height == -1) {
            try {
                retriever.setDataSource(mediaItem.baseFile.path);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                mediaItem.width = Integer.valueOf(width);

                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                mediaItem.height = Integer.valueOf(height);
            } catch (Throwable th) {

            }
        }

        if (!mediaItem.isValid()) {
            return null;
        }

        return mediaItem;
    }

    @Override
    public void submitBatch(List list) {
        MediaChannelHandler.scanManager.initVideoScanner(list);
        try {
            retriever.release();
        } catch (Throwable th) {

        }

        MediaChannelHandler.scanManager.reportVideoResults();
    }
}
