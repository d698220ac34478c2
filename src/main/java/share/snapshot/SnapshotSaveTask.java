/*
 * Replaces the cached share snapshot. Depending on switches read through PelreTo, it may clear the
 * snapshot directory, then writes the bitmap as JPEG at quality 100 to the given path. Errors are
 * caught and dropped, and no success or failure is reported.
 */
package share.snapshot;

import android.graphics.Bitmap;

import cms.PelreTo;
import com.alrivik.feature.share.snapshot.ShareSnapshot;

import app.fileio2.FileUtils2;
import app.io2.IoUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class SnapshotSaveTask implements Runnable {
    public final String filePath;
    public final Bitmap bitmap;

    public SnapshotSaveTask(String filePath, Bitmap bitmap) {
        this.filePath = filePath;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        String path = this.filePath;
        Bitmap bitmap = this.bitmap;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Clear previously cached snapshots before writing the new one
            if (PelreTo.getBoolean("cms_delete_cache_pic_before_share_switch", true)) {
                // The second switch selects which snapshot directory is cleared; both switches
                // default to true.
                boolean privateDirEnabled = PelreTo.getBoolean("cms_share_snap_private_dir_enable", true);
                // If path lies inside the cleared directory and the directory itself is removed,
                // the FileOutputStream below throws and nothing is written.
                FileUtils2.deleteFile(new File(ShareSnapshot.getSnapshotDir(privateDirEnabled)));
            }
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(path)));
            // A false return from compress is not reported; the stream is still closed in finally.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream)) {
                bufferedOutputStream.flush();
            }
        } catch (Exception unused) {
            return;
        } finally {
            IoUtils2.closeQuietly(bufferedOutputStream);
        }
    }
}
