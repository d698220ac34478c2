// Stand-in for the video player engine's thumbnail helper (its native library is not part of this program): grabs a
// frame with the platform's MediaMetadataRetriever.
package com.MelvaLor.Apollo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.util.HashMap;

public final class ThumbnailUtils {

    private ThumbnailUtils() {
    }

    /**
     * Returns the frame nearest to timeMs milliseconds into the video at path (a file path, a content/file URI or an
     * http(s) address), or null when the video cannot be read.
     */
    public static Bitmap createVideoThumbnail(Context context, String path, long timeMs) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else if (context != null && (path.startsWith("content://") || path.startsWith("file://"))) {
                retriever.setDataSource(context, Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            return frame != null ? frame : retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
