package app.image4;

import android.graphics.Bitmap;

/**
 * Host of a bitmap loader; results are delivered to a {@link BitmapCallback}.
 */
public interface BitmapLoaderHost {
    /** Receiver of the decoded bitmap. */
    interface BitmapCallback {
        /** @param bitmap decoded image */
        void onBitmapReady(Bitmap bitmap);
    }

}
