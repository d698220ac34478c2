package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.text.TextUtils;

/**
 * Decodes image files at about the size they are shown at, and converts bitmaps to ARGB_8888.
 */
public final class BitmapConverter {

    private BitmapConverter() {
    }

    /** The drawable's own bitmap, or the drawable drawn at its intrinsic size (1x1 at least); null for null. */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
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

    /**
     * Lays the view out at exactly width x height and draws it into a new ARGB_8888 bitmap. Returns
     * null for a null view, a non-positive size or when the bitmap cannot be allocated.
     */
    public static Bitmap captureView(View view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Same as {@link #captureView(View, int, int)}. */
    public static Bitmap fromView(View view, int width, int height) {
        return captureView(view, width, height);
    }

    /**
     * Returns a new bitmap with top drawn above bottom, as wide as the wider one. The inputs are
     * left untouched. Returns null when either is null or recycled, or on allocation failure.
     */
    public static Bitmap concatBitmaps(Bitmap top, Bitmap bottom) {
        if (top == null || bottom == null || top.isRecycled() || bottom.isRecycled()) {
            return null;
        }
        try {
            int width = Math.max(top.getWidth(), bottom.getWidth());
            Bitmap result = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(top, 0, 0, null);
            canvas.drawBitmap(bottom, 0, top.getHeight(), null);
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Same as {@link #concatBitmaps(Bitmap, Bitmap)}. */
    public static Bitmap combine(Bitmap top, Bitmap bottom) {
        return concatBitmaps(top, bottom);
    }
}
