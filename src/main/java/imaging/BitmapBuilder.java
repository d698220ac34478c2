package imaging;

import android.graphics.Bitmap;

/**
 * Creates an empty ARGB_8888 bitmap of a given size; build() returns null when the size is not
 * positive or memory runs out.
 */
public final class BitmapBuilder {

    private final int width;
    private final int height;

    public BitmapBuilder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap build() {
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
