// Stand-in for the PAG engine's video clip (its native decoder is not served by any registry): the platform's
// MediaMetadataRetriever reads the clip's size; a clip whose size cannot be read is not valid.
package org.libpag.extra;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * A video file cut to [startTimeUs, startTimeUs + durationUs) for one replaceable layer.
 */
public class PAGVideo {
    public final String path;
    public final long startTimeUs;
    public final long durationUs;
    private int width;
    private int height;

    public PAGVideo(String path, long startTimeUs, long durationUs) {
        this.path = path;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        if (!TextUtils.isEmpty(path)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (Throwable e) {
                width = 0;
                height = 0;
            } finally {
                try {
                    retriever.release();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the clip's size could be read (the name's spelling is the callers'). */
    public boolean isVaild() {
        return width > 0 && height > 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
