package app.capture;

import android.graphics.Bitmap;

/**
 * Bitmap 容器
 */
public class BitmapHolder {

    private final Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    // the int argument is not used
    public BitmapHolder(Bitmap bitmap, int ignored) {
        this.bitmap = bitmap;
    }
}
