package app.share.snapshot;

import android.content.Context;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import io.reactivex.functions.Function;
import media.util.MediaScanner2;

/**
 * Saves only if a file path exists; otherwise it returns null.
 */
public final class SnapshotGallerySaver implements Function {
    /**
     * Hands the saved file to the media scanner so it shows up in the gallery.
     */
    @Override
    public Object apply(Object o) {
        ShareSnapshotViewModel.SnapshotResult snapshot = (ShareSnapshotViewModel.SnapshotResult) o;
        // An empty path means the file was never written, so there is nothing to scan.
        boolean isValid = snapshot != null && !TextUtils.isEmpty(snapshot.path);
        if (isValid) {
            Context context = AppContextHolder.getContext();
            MediaScanner2.scanMedia(context, snapshot.path);
            return snapshot;
        }
        return null;
    }


}
