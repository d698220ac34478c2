/*
 * Runnable that passes an already decoded Bitmap to a LoadCallback when run; BitmapLoadPostTask
 * posts it to ThreadManager queue 2, so the callback runs there.
 */
package app.study.grid;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.base.ImageLoader;

public final class BitmapDeliverTask implements Runnable {
    @Override
    public final void run() {
        ImageLoader.LoadCallback loadCallback = callback;
        loadCallback.onLoaded(bitmap);
    }

    public BitmapDeliverTask(ImageLoader.LoadCallback callback, Bitmap bitmap) {
        this.callback = callback;

        this.bitmap = bitmap;
    }


    public final ImageLoader.LoadCallback callback;
    public final Bitmap bitmap;
}
