package pictureedit;

import android.graphics.Bitmap;

import com.alrivik.feature.share.snapshot.ShareSnapshot;

import share.snapshot.SnapshotCallback;

/**
 * Writes the picture edit dialog's bitmap to a snapshot file (ShareSnapshot's snapshot directory, on a worker
 * thread) and hands the path on on the UI thread; "" when the file could not be written.
 */
public final class BitmapWriter {

    /** Receives the written file's path ("" when writing failed). */
    public interface BitmapSaveCallback extends SnapshotCallback {
    }

    private BitmapWriter() {
    }

    public static void writeToFile(Bitmap bitmap, BitmapSaveCallback callback) {
        ShareSnapshot.saveBitmap(bitmap, path -> {
            if (callback != null) {
                callback.onComplete(path == null ? "" : path);
            }
        });
    }
}
