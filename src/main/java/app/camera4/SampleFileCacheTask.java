/*
 * Downloads the file at the URL held in cacheKey to a temporary file, renames it with a
 * millisecond suffix and ".jpg" extension, stores the final path in KeyValueStore and completes
 * the future with that path. A missing or empty download path, or a path whose file does not
 * exist, completes the future with null instead, so callers must handle a null result.
 */
package app.camera4;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.io.File;

import app.camera.jsbridge.CameraJsApiHandler;
import app.support.KeyValueStore;
import codec.UrlUtils;

import kotlin.io.FilesKt;

public final class SampleFileCacheTask implements Runnable {
    public final String cacheKey;
    public final CallbackToFutureAdapter.Completer completer;

    public SampleFileCacheTask(String cacheKey, CallbackToFutureAdapter.Completer completer) {
        this.cacheKey = cacheKey;
        this.completer = completer;
    }

    @Override
    public final void run() {
        String url = this.cacheKey;
        // The URL is passed both encoded and raw; the false flags and null argument are passed
        // through unchanged.
        String downloadToTempFile = CameraJsApiHandler.downloadToTempFile(UrlUtils.encode(url, false), url, false, null);
        boolean isEmpty = downloadToTempFile == null || downloadToTempFile.length() == 0;
        CallbackToFutureAdapter.Completer completer = this.completer;
        if (isEmpty) {
            completer.set(null);
            return;
        }
        File renameFile = new File(downloadToTempFile);
        if (renameFile.exists()) {
            // Appending the current millis keeps the name distinct from earlier downloads, e.g.
            // "abc.tmp" becomes "abc" plus the millis plus ".jpg".
            File newFile = new File(renameFile.getParent(), FilesKt.getNameWithoutExtension(renameFile) + System.currentTimeMillis() + ".jpg");
            // If renameTo fails, the original file is kept, and its path is still stored and
            // returned.
            if (renameFile.renameTo(newFile)) {
                renameFile = newFile;
            }
            // The key is the fixed prefix joined directly to the raw URL, so each URL gets its own
            // entry.
            KeyValueStore.getInstance().putString("camera_sample_file_cache" + url, renameFile.getAbsolutePath());
            completer.set(renameFile.getAbsolutePath());
            return;
        }
        completer.set(null);
    }
}
