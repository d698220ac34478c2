/*
 * Renders a drawable to a bitmap, writes it to the icon file store under cacheKey, then recycles
 * the bitmap; a null drawable does nothing and any exception is swallowed.
 */
package app.navigation.sync;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import imaging.BitmapConverter;
import com.alrivik.feature.navigation.model.NavigationIconManager;

public final class IconCacheTask implements Runnable {
    public final Drawable drawable;
    public final String cacheKey;

    public IconCacheTask(Drawable drawable, String cacheKey) {
        this.drawable = drawable;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        if (this.drawable != null) {
            try {
                bitmap = BitmapConverter.toBitmap(this.drawable);
                NavigationIconManager.saveBitmapToFile(this.cacheKey, bitmap);
                // Only the file write needs the bitmap, so its memory is freed right after.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
            }
        }
    }
}
