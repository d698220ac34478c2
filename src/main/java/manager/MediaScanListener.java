package manager;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Result of indexing a converted mp4 in the media store; only logged.
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.d("M3U8Convert", "media scanned: " + path + " -> " + uri);
    }
}
