package app.media;

import android.net.Uri;

/**
 * Handles one changed MediaStore URI off the main thread (MediaStoreMonitor's observer posts it).
 */
public final class MediaUriTask implements Runnable {
    private final Uri uri;

    public MediaUriTask(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void run() {
        MediaStoreMonitor.INSTANCE.onMediaUri(uri);
    }
}
