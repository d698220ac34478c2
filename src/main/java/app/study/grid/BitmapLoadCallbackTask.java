/*
 * Decodes the image file at path with LegacyImageUtils.decodeSampledBitmap(path, 2000L, true) and
 * hands the result to the callback on the same thread that runs this task.
 */
package app.study.grid;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.base.ImageLoader;
import com.alrivik.brivanix.utils.LegacyImageUtils;

public final class BitmapLoadCallbackTask implements Runnable {
  @Override
  public final void run() {
    Bitmap decodeSampledBitmap = LegacyImageUtils.decodeSampledBitmap(path, 2000L, true);
    // No thread switch happens here, unlike BitmapLoadPostTask, so the callback's thread rules
    // apply to whoever runs this task.
    ImageLoader.LoadCallback loadCallback = callback;
    loadCallback.onLoaded(decodeSampledBitmap);
  }

  public BitmapLoadCallbackTask(String path, ImageLoader.LoadCallback callback) {
    this.path = path;
    this.callback = callback;
  }

  public final String path;
  public final ImageLoader.LoadCallback callback;
}
