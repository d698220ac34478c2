package pictureedit;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.alrivik.feature.share.snapshot.ShareSnapshot;

/**
 * Storage permission result of the picture edit dialog's "save picture": once granted the bitmap is kept in the
 * public pictures directory and the gallery is told of it.
 */
public final class SaveImageAction implements ValueCallback<Boolean> {
    private final Bitmap bitmap;

    public SaveImageAction(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void onReceiveValue(Boolean granted) {
        if (Boolean.TRUE.equals(granted)) {
            ShareSnapshot.save(bitmap);
        }
    }
}
