package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Decodes image files at about the size they are shown at, and converts bitmaps to ARGB_8888.
 */
public final class BitmapConverter {

    private BitmapConverter() {
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps both sides at or above
     * the requested size; a size of 0 or less leaves that side unconstrained. Returns null when the
     * path is empty or the file cannot be decoded.
     */
    public static Bitmap decodeScaled(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (options.outWidth > 0 && options.outHeight > 0) {
            while ((reqWidth <= 0 || options.outWidth / (sampleSize * 2) >= reqWidth)
                    && (reqHeight <= 0 || options.outHeight / (sampleSize * 2) >= reqHeight)
                    && (reqWidth > 0 || reqHeight > 0)) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap convert(String path, int width, int height) {
        return decodeScaled(path, width, height);
    }

    /** Same as {@link #decodeScaled(String, int, int)}. */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        return decodeScaled(path, reqWidth, reqHeight);
    }

    /** Same as {@link #decodeScaled(String, int, int)}. */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        return decodeScaled(path, reqWidth, reqHeight);
    }

    /** Same as {@link #decodeScaled(String, int, int)}. */
    public static Bitmap decode(String path, int reqWidth, int reqHeight) {
        return decodeScaled(path, reqWidth, reqHeight);
    }

    /** Same as {@link #decodeScaled(String, int, int)}. */
    public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
        return decodeScaled(path, reqWidth, reqHeight);
    }

    /**
     * Returns an ARGB_8888 copy, the bitmap itself when it already is one, or null when it cannot be
     * copied.
     */
    public static Bitmap toArgb8888(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Same as {@link #toArgb8888(Bitmap)}. */
    public static Bitmap convert(Bitmap bitmap) {
        return toArgb8888(bitmap);
    }
}
