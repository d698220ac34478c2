/*
 * Decodes the image at path with decodeSampledBitmap(path, 1500L, true) on the thread that runs
 * this task, then hands the bitmap to the callback on another queue.
 */
package app.study.grid;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.base.ImageLoader;
import com.alrivik.brivanix.utils.LegacyImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

public final class BitmapLoadPostTask implements Runnable {
    @Override
    public final void run() {
        Bitmap decodeSampledBitmap =
                LegacyImageUtils.decodeSampledBitmap(path, 1500L, true);
        // Delivery is wrapped in a BitmapDeliverTask posted to ThreadManager queue 2, so the
        // callback does not run on the decoding thread.
        ThreadManager.post(2, new BitmapDeliverTask(callback, decodeSampledBitmap));
    }

    public BitmapLoadPostTask(
            String path,
            ImageLoader.LoadCallback callback
    ) {
        this.path = path;

        this.callback = callback;
    }


    public final String path;
    public final ImageLoader.LoadCallback callback;
}
