package hg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

/**
 * Decodes the first frame of a local video into a caller-supplied bitmap.
 */
public class DecodeUtils {

    /**
     * Draws the video's first frame into {@code dest} inside {@code destRect}, scaled to fill it
     * (the frame is cropped around its centre to the rect's aspect ratio).
     *
     * @return false when the file gives no frame
     */
    public static boolean decodeInto(Context context, String videoPath, Rect destRect, Bitmap dest) {
        if (videoPath == null || destRect == null || dest == null || destRect.isEmpty()) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return false;
            }
            // GUESS: centre crop, as the thumbnail slot has a fixed 4:3 shape.
            int frameWidth = frame.getWidth();
            int frameHeight = frame.getHeight();
            Rect src;
            if ((long) frameWidth * destRect.height() > (long) frameHeight * destRect.width()) {
                int cropWidth = (int) ((long) frameHeight * destRect.width() / destRect.height());
                int left = (frameWidth - cropWidth) / 2;
                src = new Rect(left, 0, left + cropWidth, frameHeight);
            } else {
                int cropHeight = (int) ((long) frameWidth * destRect.height() / destRect.width());
                int top = (frameHeight - cropHeight) / 2;
                src = new Rect(0, top, frameWidth, top + cropHeight);
            }
            new Canvas(dest).drawBitmap(frame, src, destRect, new Paint(Paint.FILTER_BITMAP_FLAG));
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (frame != null) {
                frame.recycle();
            }
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release only throws on some platform versions; nothing to undo here.
            }
        }
    }
}
